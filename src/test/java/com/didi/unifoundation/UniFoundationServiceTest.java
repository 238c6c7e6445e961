/*
 * Starts the Flutter engine holder, then sends the two config messages Dart would send on basic
 * message channels. "init" must set up the security wrapper and the network engine; a "login"
 * update must make the push client join the local push server with the config's app id and token.
 * The push client is stopped before the server starts and again before it stops, and each test
 * gets a new push server.
 */
package com.didi.unifoundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.flutter.nacho.Nacho;
import com.didi.sdk.push.PushClient;
import com.didi.security.wireless.adapter.SecurityWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import didinet.NetEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import localpush.LocalPushServer;

@RunWith(RobolectricTestRunner.class)
public class UniFoundationServiceTest {

    private LocalPushServer push;

    @Before
    public void startPushServer() throws Exception {
        PushClient.getClient().stopPush();
        push = LocalPushServer.start();
    }

    @After
    public void stopPushServer() throws Exception {
        PushClient.getClient().stopPush();
        push.stop();
    }

    @Test
    public void dartsInitStartsTheNetworkSdkAndASignInStartsTheLongLink() throws Exception {
        Nacho.getInstance().start(RuntimeEnvironment.getApplication());
        DartExecutor dart = Nacho.getInstance().getEngine(Nacho.DEFAULT_ENGINE_ID).getDartExecutor();

        Map<String, Object> common = new HashMap<>();
        common.put("phone", "5512345678");
        common.put("token", "t-9");
        common.put("uid", "281474976710656");
        // Passed as a long; the network engine reports the same city id back through `getCityId`.
        common.put("cityId", 52090100L);
        Map<String, Object> network = new HashMap<>();
        network.put("androidEnableLongLinkApolloName", "soda_long_link");
        network.put("httpDnsUrl", "https://dns.example/resolve");
        network.put("httpDnsHostBackupList", Arrays.asList("api.example"));
        Map<String, Object> init = new HashMap<>();
        init.put("type", "init");
        init.put("commonConfigModel", common);
        init.put("networkConfigModel", network);
        // The reply map's "result" for init is true.
        assertEquals(true, send(dart, "init", init));
        assertTrue(SecurityWrapper.isInit());
        // The terminal tag is taken from the `androidEnableLongLinkApolloName` value.
        assertEquals("soda_long_link", NetEngine.getInstance().getTerminalTag());
        assertEquals(52090100, NetEngine.getInstance().getExternalParam().getCityId());

        Map<String, Object> longLink = new HashMap<>();
        longLink.put("ip", "push.example");
        longLink.put("port", 25269L);
        longLink.put("role", 1L);
        longLink.put("appId", "soda-flutter");
        Map<String, Object> login = new HashMap<>();
        login.put("type", "login");
        login.put("commonConfigModel", common);
        login.put("longLinkConfigModel", longLink);
        // The same common config with a long-link model and type "login"; the join it causes
        // happens asynchronously.
        send(dart, "updateConfig", login);
        // Polls up to 100 times with a 50 ms sleep, about 5 seconds, for the first join.
        for (int i = 0; i < 100 && push.joins().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("soda-flutter", push.joins().get(0).appId);
        assertEquals("t-9", push.joins().get(0).token);
    }

    /**
     * The channel name is the fixed prefix followed by the method, and the config is wrapped under
     * "configModel". Idling the main looper delivers the reply; `replies.get(0)` throws if none
     * came.
     */
    private static Object send(DartExecutor dart, String method, Map<String, Object> config) {
        List<Object> replies = new ArrayList<>();
        new BasicMessageChannel<>(dart, "com.didi.flutter.uni_api.UniFoundationService." + method, new StandardMessageCodec())
                .send(new HashMap<>(java.util.Collections.singletonMap("configModel", config)), replies::add);
        ShadowLooper.idleMainLooper();
        return ((Map<?, ?>) replies.get(0)).get("result");
    }
}
