/*
 * Loads the cuenta_account_service through the SPI ServiceLoader by its registered name and calls
 * setPrimaryWithdrawAccount. Whichever callback fires is recorded in a list. The test waits until
 * that list is non-empty, then checks that exactly one success came back and that the local
 * server's driverPrimaryChannels map now holds channel "42".
 */
package com.didi.global.fintech.cashier.driver_cuenta.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.service.cuenta.CuentaAccountService;
import com.didi.global.fintech.service.cuenta.ISetPrimaryAccountCallback;
import com.didichuxing.foundation.spi.ServiceLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The "cuenta_account_service" the driver apps load: it asks the pay host to make a channel the
 * driver's primary withdrawal account and reports the answer to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CuentaAccountServiceImplTest {

    @Rule
    public final CashierTestServer run = new CashierTestServer();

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
                // A failure is recorded with its code and message, so a failing assertion shows
                // what the server answered.
                outcome.add("failure " + code + " " + msg);
            }
        });
        // The callback arrives asynchronously after the server call, so the test polls until one
        // entry is there.
        CashierTestServer.waitUntil(() -> !outcome.isEmpty());

        assertEquals(List.of("success"), outcome);
        // Only the map's values are checked; the case does not depend on the key the server stores
        // the channel under.
        assertTrue(run.server().driverPrimaryChannels().containsValue("42"));
    }
}
