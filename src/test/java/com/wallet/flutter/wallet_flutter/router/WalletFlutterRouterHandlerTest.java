package com.wallet.flutter.wallet_flutter.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.drouter.api.DRouter;
import com.didi.flutter.nacho.Nacho;
import com.didi.flutter.nacho.WalletFlutterActivity;
import com.didi.soda.globalcart.manager.GlobalCartApolloUtils;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.flutter.LoginLogicManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

@RunWith(RobolectricTestRunner.class)
public class WalletFlutterRouterHandlerTest {

    @Test
    public void theRouteOpensTheFlutterPageOnTheNachoEngineWhereTheAppsPluginsAnswerDart() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DRouter.build("wallet://flutter/wallet_topup_boleto?amount=10").start(host);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WalletFlutterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, Nacho.getInstance().getPendingContainers());

        WalletFlutterActivity page = Robolectric.buildActivity(WalletFlutterActivity.class, started).setup().get();
        assertEquals(0, Nacho.getInstance().getPendingContainers());
        assertEquals("/wallet_topup_boleto", page.getInitialRoute());
        assertEquals("10", page.getNachoParams().get("amount"));
        assertEquals(Nacho.getInstance().getEngine(Nacho.DEFAULT_ENGINE_ID), page.getFlutterEngine());

        // Dart asks the cart plugin, then the sign-in kit, on the page's engine
        List<Object> replies = new ArrayList<>();
        new BasicMessageChannel<>(page.getFlutterEngine().getDartExecutor(),
                "com.didi.flutter.uni_api.CustomerCartListServicesNa.getGlobalCartToggleType",
                new StandardMessageCodec()).send(null, replies::add);
        assertEquals((long) GlobalCartApolloUtils.getGlobalCartStyle(), ((Map<?, ?>) replies.get(0)).get("result"));

        new MethodChannel(page.getFlutterEngine().getDartExecutor(), LoginLogicManager.CHANNEL)
                .invokeMethod("createLoginSessionId", null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        replies.add(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        replies.add(errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        replies.add("notImplemented");
                    }
                });
        assertEquals(LoginPreferredConfig.getLoginSessionId(),
                new JSONObject((String) replies.get(1)).getString("login_sessionid"));
    }
}
