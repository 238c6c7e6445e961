package com.didi.global.fintech.cashier.driver_cuenta.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.global.fintech.service.cuenta.CuentaAccountService;
import com.didi.global.fintech.service.cuenta.ISetPrimaryAccountCallback;
import com.didichuxing.foundation.spi.ServiceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localapi.LocalApiServer;

/**
 * The "cuenta_account_service" the driver apps load: it asks the pay host to make a channel the
 * driver's primary withdrawal account and reports the answer to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CuentaAccountServiceImplTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws IOException {
        server = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void thePrimaryAccountIsSetOnTheServer() throws Exception {
        CuentaAccountService service = ServiceLoader.load(CuentaAccountService.class, "cuenta_account_service").get();
        List<String> outcome = new ArrayList<>();
        service.setPrimaryWithdrawAccount("42", "1", new ISetPrimaryAccountCallback() {
            @Override
            public void onSuccess() {
                outcome.add("success");
            }

            @Override
            public void onFailure(int code, String msg) {
                outcome.add("failure " + code + " " + msg);
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (outcome.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertEquals(List.of("success"), outcome);
        assertTrue(server.driverPrimaryChannels().containsValue("42"));
    }
}
