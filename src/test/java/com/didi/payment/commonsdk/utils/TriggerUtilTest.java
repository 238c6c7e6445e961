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
import java.util.Collections;
import java.util.List;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class TriggerUtilTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws IOException {
        server = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
        LoginStore.getInstance().loginOutClean();
    }

    @Test
    public void pageEntryGoesToTheWalletHostWithTheUsersCommonParams() throws Exception {
        LoginStore.getInstance().saveLoginInfo("t-7", "u-7", "5512345678", "+52", "MX");
        List<String> answers = new ArrayList<>();

        TriggerUtil.getInstance(RuntimeEnvironment.getApplication()).triggerEvent("open", "wallet_home",
                new RpcService.Callback<WBaseResp>() {
                    @Override
                    public void onSuccess(WBaseResp value) {
                        answers.add("errno " + (value == null ? null : value.errno));
                    }

                    @Override
                    public void onFailure(IOException exception) {
                        answers.add("failure");
                    }
                });
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Collections.singletonList("errno 0"), answers);
        LocalApiServer.Request request = server.requests().stream()
                .filter(r -> "/api/v0/trigger/page/entry".equals(r.path)).findFirst().get();
        assertEquals("POST", request.method);
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        assertEquals("open", body.get("event").getAsString());
        assertEquals("wallet_home", body.get("page").getAsString());
        assertTrue(request.query, request.query.contains("uid=u-7"));
        assertTrue(request.query, request.query.contains("token=t-7"));
    }
}
