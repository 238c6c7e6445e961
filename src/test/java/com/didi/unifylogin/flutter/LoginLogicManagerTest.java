package com.didi.unifylogin.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.didi.unifylogin.api.LoginPreferredConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class LoginLogicManagerTest {

    @Test
    public void dartGetsANewLoginSessionIdThatTheKitKeeps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(context);
        LoginLogicManager.INSTANCE.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, engine));

        List<Object> replies = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor(), LoginLogicManager.CHANNEL)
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

        assertEquals(1, replies.size());
        JSONObject answer = new JSONObject((String) replies.get(0));
        assertTrue(answer.getBoolean("success"));
        assertEquals(LoginPreferredConfig.getLoginSessionId(), answer.getString("login_sessionid"));
    }
}
