package com.didi.soda.customer.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.LoginUtilTest;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import localapi.LocalApiServer;
import localpush.LocalPushServer;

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
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugins.GeneratedPluginRegistrant;

@RunWith(RobolectricTestRunner.class)
public class CustomerPushServiceTest {
    private LocalApiServer api;
    private LocalPushServer push;

    @After
    public void stopServers() throws Exception {
        api.stop();
        push.stop();
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** A signed-in user opens the app: MainActivity joins the long connection. */
    private void signedInMainActivity() throws Exception {
        api = LocalApiServer.start(0);
        push = LocalPushServer.start();
        LoginUtilTest.signInOnce("+52 55 1234 5678");
        assertTrue(LoginUtil.isLogin());
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !push.joins().isEmpty());
    }

    @Test
    public void mainActivityJoinsTheSignedInUserToTheLongConnection() throws Exception {
        signedInMainActivity();
        assertEquals(1, push.joins().size());
        assertEquals("YOUR_LONG_CONNECTION_APP_ID", push.joins().get(0).appId);
        assertEquals(1, push.joins().get(0).role);
    }

    @Test
    public void gatewayMessageIsAckedShownOnTheAppsChannelAndOpenedByATap() throws Exception {
        signedInMainActivity();
        String message = "{\"title\":\"Order\",\"content\":\"Your order is on its way\",\"pId\":\"p-7\","
                + "\"scheme\":\"gsodacustomer://soda\"}";
        push.push(1051, message.getBytes(StandardCharsets.UTF_8));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).size() > 0);

        Notification shown = shadowOf(manager).getNotification(CustomerPushService.NOTIFICATION_ID);
        assertEquals(CustomerPushService.NOTIFICATION_CHANNEL_ID, shown.getChannelId());
        assertEquals("Your order is on its way", shadowOf(shown).getContentText().toString());
        await(() -> api.requests().stream().anyMatch(r -> "/push/ack".equals(r.path)));
        assertTrue(api.requests().stream().anyMatch(r -> "/push/ack".equals(r.path) && r.body.contains("pId=p-7")));

        // a tap reaches the app's receiver, which opens the message's target in the running app
        int before = Omega.getEvents().size();
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Event opened = Omega.getEvents().subList(before, Omega.getEvents().size()).stream()
                .filter(e -> "push_message_ck".equals(e.getEventId())).findFirst().orElse(null);
        assertTrue(opened != null && Boolean.TRUE.equals(opened.getAttr("app_is_alive")));
    }

    /** Dart listens to the long connection through the app's engine and gets its soda messages (key 3793). */
    @Test
    public void dartListeningToTheLongConnectionGetsItsMessages() throws Exception {
        signedInMainActivity();
        // the engine of a Flutter page the app opens now, with the app's plugins
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        GeneratedPluginRegistrant.registerWith(engine);
        DartExecutor dart = engine.getDartExecutor();
        List<Object> received = new ArrayList<>();
        new BasicMessageChannel<>(dart, "com.didi.flutter.uni_api.LongConnectionReceiverService.onReceivePushMsg",
                new StandardMessageCodec()).setMessageHandler((message, reply) -> received.add(message));
        List<Object> answers = new ArrayList<>();
        new BasicMessageChannel<>(dart, "com.didi.flutter.uni_api.LongConnectionManagerService.registerMessageListener",
                new StandardMessageCodec()).send(new HashMap<>(Map.of("account", "u1", "token", "t1")), answers::add);

        push.push(3793, "{\"order\":\"77\"}".getBytes(StandardCharsets.UTF_8));
        await(() -> !received.isEmpty());

        assertEquals(1, answers.size());
        assertTrue(((Map<?, ?>) answers.get(0)).containsKey("result"));
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) received.get(0)).get("model");
        assertEquals("{\"order\":\"77\"}", model.get("data"));
        assertEquals(3793L, ((Number) model.get("messageType")).longValue());
    }
}
