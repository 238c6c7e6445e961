/*
 * The test starts a local API server and a push server, saves a sign-in and clears the push
 * service's earlier start. It then launches MainActivity so the app's own start joins the push
 * server, and waits for that join. Only then does it act as Dart on the default Nacho engine: it
 * registers a listener for push key 4242 with a callback name, and listens on the network callback
 * channel. A push of that key should arrive there as one message naming the callback and carrying
 * the type, the payload text and a sequence id.
 */
package com.didi.flutter.uni_network.longlink;

import static org.junit.Assert.assertEquals;

import com.didi.flutter.nacho.Nacho;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.push.CustomerPushService;
import com.didi.soda.customer.push.CustomerPushServiceTest;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import localapi.LocalApiServer;
import localpush.LocalPushServer;

/** Dart listens on the app's long connection through the app's Flutter engine. */
@RunWith(RobolectricTestRunner.class)
public class UniLongLinkServiceTest {

    private LocalApiServer api;
    private LocalPushServer push;

    @After
    public void stopServers() throws Exception {
        api.stop();
        push.stop();
    }

    @Test
    public void aPushOfTheKeyDartListensToReachesItsCallback() throws Exception {
        // The servers start in the test itself; stopServers stops both after it.
        api = LocalApiServer.start(0);
        push = LocalPushServer.start();
        // The sign-in is saved before MainActivity starts, since the test expects that start to
        // join the push server for this user.
        LoginStore.getInstance().saveLoginInfo("t-1", "281474976710656", "5512345678", "+52", "MX");
        // A new process: the push service (one per process) of an earlier test's sign-in joined already.
        CustomerPushService.getInstance().resetInit();
        CustomerPushServiceTest.releaseEarlierStarts();
        // Building MainActivity through setup runs the app's start, which the loop below waits on
        // until the push server sees a join.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Up to 100 rounds of an idle plus a 50 ms sleep, about 5 s.
        for (int i = 0; i < 100 && push.joins().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        Nacho.getInstance().start(RuntimeEnvironment.getApplication());
        DartExecutor dart = Nacho.getInstance().getEngine(Nacho.DEFAULT_ENGINE_ID).getDartExecutor();
        List<Object> events = new ArrayList<>();
        // This handler stands in for Dart's callback manager and keeps each message it gets.
        new BasicMessageChannel<>(dart, "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.network",
                new StandardMessageCodec()).setMessageHandler((message, reply) -> events.add(message));
        Map<String, Object> listen = new HashMap<>();
        listen.put("pushKey", 4242);
        listen.put("callback", "cb_push");
        // Sent with no reply callback; the test only needs the listener registered before the
        // push.
        new BasicMessageChannel<>(dart, "com.didi.flutter.uni_api.UniLongLinkService.registerMessageListener",
                new StandardMessageCodec()).send(listen);

        // The payload is the UTF-8 bytes of a JSON text, and it comes back as that same string.
        push.push(4242, "{\"order\":\"77\"}".getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        Map<?, ?> event = (Map<?, ?>) events.get(0);
        assertEquals("cb_push", event.get("callbackName"));
        Map<?, ?> data = (Map<?, ?>) event.get("data");
        // msgType echoes the pushKey, read as a Number since the codec may give an Integer or a
        // Long.
        assertEquals(4242L, ((Number) data.get("msgType")).longValue());
        assertEquals("{\"order\":\"77\"}", data.get("data"));
        // seqId arrives as the string "0".
        assertEquals("0", data.get("seqId"));
    }
}
