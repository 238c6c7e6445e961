/*
 * The RPC path as the cashier uses it: PayMethodRpcModel's service, made by RpcServiceFactory for
 * the pay host, goes through its interceptor to the local API server standing in for that host,
 * and the answer the server gives reaches the callback on the main thread.
 */
package com.didichuxing.foundation.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.global.fintech.cashier.base.net.CashierBaseResp;
import com.didi.global.fintech.cashier.estimate.net.PayMethodRpcModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import localapi.LocalApiServer;

/**
 * Robolectric supplies the Application passed to the model and the main Looper that the wait loop
 * drives.
 */
@RunWith(RobolectricTestRunner.class)
public class RpcServiceFactoryTest {

    /**
     * A new server is started before each test and stopped after it, so its recorded requests come
     * from this test alone.
     */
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
    public void combinePaymentStatusReachesTheLocalServer() throws Exception {
        // Both callbacks store into this one reference, so it ends up holding either the response
        // or the IOException; null means nothing has arrived yet, which is what the wait loop
        // polls for.
        AtomicReference<Object> result = new AtomicReference<>();
        new PayMethodRpcModel(RuntimeEnvironment.getApplication()).setCombinePaymentStatus(true,
                new RpcService.Callback<CashierBaseResp>() {
                    @Override
                    public void onSuccess(CashierBaseResp value) {
                        result.set(value);
                    }

                    @Override
                    public void onFailure(IOException exception) {
                        result.set(exception);
                    }
                });
        // Polls for up to 10 seconds: each pass runs the tasks queued on the main looper, where
        // the callback is delivered, then sleeps 10 ms so work off the main thread can progress.
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // If onFailure fired, the cast throws ClassCastException; if the wait timed out, the cast
        // of null passes and getErrno throws NullPointerException.
        assertEquals(0, ((CashierBaseResp) result.get()).getErrno());
        // The test makes a single call, so the first recorded request is the
        // setCombinePaymentStatus one.
        LocalApiServer.Request sent = server.requests().get(0);
        assertEquals("pay.example", sent.host);
        assertEquals("/web_wallet/international/internal/pay/setCombinePaymentStatus", sent.path);
        // contains rather than equals, so other query parameters may appear in any order.
        assertTrue(sent.query.contains("enable=true"));
    }
}
