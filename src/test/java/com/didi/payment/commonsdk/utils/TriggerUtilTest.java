/*
 * Sends a page-entry trigger through the shared trigger utility for a signed-in user, then checks
 * what reaches the local API server and what the callback gets back. Before each test the server
 * starts and a login is saved; after each test both are cleared, so the query parameters seen come
 * from that login. The enter helper collects successful answers, polls until one arrives, and
 * returns them for the assertions.
 */
package com.didi.payment.commonsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.payment.commonsdk.net.WBaseResp;
import com.didi.unifylogin.store.LoginStore;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class TriggerUtilTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws IOException {
        server = LocalApiServer.start(0);
        // The token and uid saved here are the ones the first test looks for in the request query.
        LoginStore.getInstance().saveLoginInfo("t-7", "u-7", "5512345678", "+52", "MX");
    }

    @After
    public void stopServer() {
        server.stop();
        // Signs out so that no login carries over to other tests that use the same store.
        LoginStore.getInstance().loginOutClean();
    }

    private List<WBaseResp> enter(String event, String page) throws InterruptedException {
        List<WBaseResp> answers = new ArrayList<>();
        TriggerUtil.getInstance(RuntimeEnvironment.getApplication()).triggerEvent(event, page,
                new RpcService.Callback<WBaseResp>() {
                    @Override
                    public void onSuccess(WBaseResp value) {
                        answers.add(value);
                    }

                    // A failure adds nothing, so the list stays empty and the size assertions fail
                    // rather than the test hanging.
                    @Override
                    public void onFailure(IOException exception) {
                    }
                });
        // Runs up to 250 rounds of 20 ms, about 5 s, and idles the main looper each round so a
        // callback posted to it can run.
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers;
    }

    @Test
    public void pageEntryGoesToTheWalletHostWithTheSignedInUsersParams() throws Exception {
        List<WBaseResp> answers = enter("open", "wallet_home");

        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0).errno);
        LocalApiServer.Request request = server.requests().get(server.requests().size() - 1);
        assertEquals("POST", request.method);
        assertEquals("/api/v0/trigger/page/entry", request.path);
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        assertEquals("open", body.get("event").getAsString());
        assertEquals("wallet_home", body.get("page").getAsString());
        assertTrue(request.query, request.query.contains("uid=u-7"));
        assertTrue(request.query, request.query.contains("token=t-7"));
    }

    @Test
    public void anEntryWithoutEventIsRefused() throws Exception {
        // An empty event still comes back through onSuccess. The refusal is carried as a non-zero
        // errno, not as a failure.
        List<WBaseResp> answers = enter("", "wallet_home");

        assertEquals(1, answers.size());
        assertEquals(10001, answers.get(0).errno);
    }
}
