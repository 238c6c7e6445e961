/*
 * Robolectric tests of UniNetworkPlugin in which plain messages on its basic message channels take
 * Dart's place. Each channel name joins a service and a method name. Each test attaches the plugin
 * to a fresh FlutterEngine through a hand-built FlutterPluginBinding and sends a
 * StandardMessageCodec map. It then reads the reply, a map whose result key holds the answer. A
 * LocalApiServer runs around each test, and the request for the api.example URL is expected to
 * arrive there. The test then checks its query, headers and body. The other tests check that a
 * cancel is answered at once, and that the token and session methods answer with the device token
 * and a distinct session string.
 */
package com.didi.flutter.uni_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.didi.security.uuid.adapter.DeviceTokenWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import localapi.LocalApiServer;

/**
 * In PAUSED looper mode, tasks posted to the main looper run only when the test idles it, which is
 * why the first test loops idling.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UniNetworkPluginTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the server take any free port.
        server = LocalApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void dartPostsJsonThroughTheNativeHttpStackAndGetsTheBody() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(context);
        // The binding is built by hand, so this plugin alone is registered on the engine's Dart
        // executor.
        new UniNetworkPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, engine));

        Map<String, Object> identifiers = new HashMap<>();
        identifiers.put("uid", "u-7");
        Map<String, Object> body = new HashMap<>();
        body.put("countType", 2);
        body.put("identifierMap", identifiers);
        Map<String, Object> header = new HashMap<>();
        header.put("contentType", "application/json");
        header.put("businessHeaderMap", new HashMap<>(java.util.Collections.singletonMap("X-Biz", "soda")));
        Map<String, Object> params = new HashMap<>();
        params.put("bodyParams", body);
        params.put("httpHeader", header);
        params.put("urlParams", new HashMap<>(java.util.Collections.singletonMap("lang", "es-MX")));
        // The message shape the plugin reads: requestId, url, methodType and paramsModel, which
        // holds bodyParams, httpHeader (contentType plus businessHeaderMap) and urlParams.
        Map<String, Object> message = new HashMap<>();
        message.put("requestId", "r-1");
        message.put("url", "https://api.example/api/v0/marketing/activity/counter");
        message.put("methodType", "POST");
        message.put("paramsModel", params);

        List<Object> replies = new ArrayList<>();
        new BasicMessageChannel<>(engine.getDartExecutor(), "com.didi.flutter.uni_api.UniNetworkService.sendRequest",
                new StandardMessageCodec()).send(message, replies::add);
        // Up to 250 rounds of a 20 ms sleep plus an idle, about 5 s, stopping at the first reply;
        // the sleep gives the request time, and the idle runs whatever was posted back.
        for (int i = 0; i < 250 && replies.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one reply for one request.
        assertEquals(1, replies.size());
        Map<?, ?> response = (Map<?, ?>) ((Map<?, ?>) replies.get(0)).get("result");
        // code is read as a Number and widened to long, since the codec may hand back an Integer
        // or a Long.
        assertEquals(0L, ((Number) response.get("code")).longValue());
        // response holds the body as a JSON string, and its data.count is expected to be 1.
        assertEquals(1, new JSONObject((String) response.get("response")).getJSONObject("data").getInt("count"));
        LocalApiServer.Request sent = server.requests().get(0);
        // urlParams become the query string, so lang=es-MX arrives as lang=es-MX.
        assertEquals("lang=es-MX", sent.query);
        // The header put into businessHeaderMap as X-Biz is looked up in the server's map as
        // X-biz.
        assertEquals("soda", sent.headers.get("X-biz").get(0));
        // bodyParams are sent as JSON, so countType 2 appears as "countType":2.
        assertTrue(sent.body.contains("\"countType\":2"));
    }

    @Test
    public void dartsCancelOfARequestIsAnswered() {
        Context context = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(context);
        new UniNetworkPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, engine));
        List<Object> replies = new ArrayList<>();
        new BasicMessageChannel<>(engine.getDartExecutor(), "com.didi.flutter.uni_api.UniNetworkService.cancelRequest",
                new StandardMessageCodec()).send(new HashMap<>(java.util.Collections.singletonMap("requestId", "r-9")), replies::add);

        // The reply is checked right after send with no looper idling, so the plugin must answer a
        // cancel on the calling thread; only the presence of the result key is checked, not its
        // value.
        assertEquals(1, replies.size());
        assertTrue(((Map<?, ?>) replies.get(0)).containsKey("result"));
    }

    /** Dart asks for the device's token (the one the push join and the pay requests send) and the run's session. */
    @Test
    public void dartGetsTheDevicesKeptTokenAndTheSession() {
        Context context = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(context);
        new UniNetworkPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, engine));
        List<Object> replies = new ArrayList<>();
        // Each method has its own channel: the UniSecurityService prefix plus the method name,
        // sent an empty map.
        for (String method : new String[] {"getAndroidDeviceToken", "getAndroidSessionId"}) {
            new BasicMessageChannel<>(engine.getDartExecutor(), "com.didi.flutter.uni_api.UniSecurityService." + method,
                    new StandardMessageCodec()).send(new HashMap<>(), replies::add);
        }

        assertEquals(2, replies.size());
        String token = (String) ((Map<?, ?>) replies.get(0)).get("result");
        // The token Dart gets equals the one DeviceTokenWrapper holds.
        assertEquals(DeviceTokenWrapper.getInstance().getDeviceToken(), token);
        String session = (String) ((Map<?, ?>) replies.get(1)).get("result");
        // The session must be 36 characters long and differ from the token; on failure the assert
        // message is the session itself.
        assertTrue(session, session.length() == 36 && !session.equals(token));
    }
}
