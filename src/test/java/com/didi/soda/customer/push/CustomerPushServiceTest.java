/*
 * Tests the push service against a local API server and a local push server. Sign-in joins the
 * long connection and sign-out leaves it. A gateway message becomes a notification that is acked
 * and opens its link when tapped. A VoIP call push opens the call page. Dart listeners get long
 * connection messages through the Flutter engine's channels. Each test calls signedInMainActivity,
 * which drops listeners left by earlier starts of the service in this JVM, starts both servers,
 * builds MainActivity, signs in and waits for the push server to see a join; stopServers hangs up
 * any call and stops both servers.
 */
package com.didi.soda.customer.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.biz.activity.SplashActivity;
import com.didi.sdk.push.PushClient;
import com.didi.soda.customer.foundation.push.GPushManagerProvider;
import com.didi.soda.customer.foundation.push.LongConnectionProvider;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.LoginUtilTest;
import com.didi.soda.customer.pages.about.AboutPage;
import com.didichuxing.comp.telecom.biz.api.VoipBusinessSDK;
import com.didichuxing.comp.telecom.biz.ui.call.VoipCallActivity;
import com.didichuxing.comp.telecom.core.CallManager;
import com.didichuxing.comp.telecom.core.CallState;

import localapi.LocalApiServer;
import localpush.LocalPushServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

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
        // a call that the test leaves ringing (the declined test's next call) is declined too
        VoipBusinessSDK.hangUpCall();
        // Every test calls signedInMainActivity, directly or through incomingCall, so both fields
        // are set when this runs.
        api.stop();
        push.stop();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 100 rounds, about 5 s of sleep; on a timeout it returns silently and the following
        // assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Each test's Application started the push service (one a process) again in this JVM: the earlier
     * starts' listeners go, as a new process has none; this start's stay.
     */
    public static void releaseEarlierStarts() {
        // The instance of the current start; its three listener fields are the ones kept.
        CustomerPushService service = CustomerPushService.getInstance();
        Map<?, List<?>> messages = ReflectionHelpers.getField(PushClient.getClient(), "mReceivers");
        // mReceivers maps keys to lists of receivers; from each list, VoipMessageListener objects
        // other than this service's are removed, otherwise they would also get each message.
        messages.values().forEach(l -> l.removeIf(r -> r instanceof VoipMessageListener && r != service.mVoipMessageListener));
        List<?> states = ReflectionHelpers.getField(PushClient.getClient(), "mConnectionListeners");
        // The same for connection state listeners registered by earlier starts.
        states.removeIf(l -> l instanceof LongConnectionStateListener && l != service.mLongConnectionListener);
        List<?> gateway = ReflectionHelpers.getField(GPushManagerProvider.getInstance(), "mReceivers");
        // The same for the gateway push receivers.
        gateway.removeIf(r -> r instanceof GPushReceiverListener && r != service.mPushReceiverListener);
    }

    /** A new user opens the app, then signs in: the service joins the long connection. */
    private MainActivity signedInMainActivity() throws Exception {
        releaseEarlierStarts();
        api = LocalApiServer.start(0);
        push = LocalPushServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginUtilTest.signInOnce("+52 55 1234 5678");
        // Signing in makes the service join; the wait ends at the first join the push server
        // records.
        await(() -> !push.joins().isEmpty());
        return main;
    }

    @Test
    public void signInJoinsWithTheNewUserAndSignOutLeaves() throws Exception {
        signedInMainActivity();
        // Exactly one join, so no listener of an earlier start joined too.
        assertEquals(1, push.joins().size());
        assertEquals("YOUR_LONG_CONNECTION_APP_ID", push.joins().get(0).appId);
        assertEquals("5512345678", push.joins().get(0).phone);
        assertEquals(LoginUtil.getToken(), push.joins().get(0).token);
        // the gateway push is registered again, now for the user
        await(() -> api.requests().stream().anyMatch(r -> r.body.contains("uid=" + LoginUtil.getUid())));
        // The re-registration goes to a path ending in p_cidcollector, with the user's uid in its
        // body.
        assertTrue(api.requests().stream().anyMatch(r -> r.path.endsWith("p_cidcollector") && r.body.contains("uid=" + LoginUtil.getUid())));

        LoginUtil.logout(RuntimeEnvironment.getApplication(), 0);
        // push returns how many joined clients it sent to; empty type-0 messages are sent until
        // none is joined, that is, until sign-out made the client leave.
        await(() -> push.push(0, new byte[0]) == 0);
        assertFalse(LongConnectionProvider.getInstance().isConnected());
        assertEquals(0, push.push(0, new byte[0]));
    }

    @Test
    public void gatewayMessageIsAckedShownOnTheAppsChannelAndOpenedByATap() throws Exception {
        MainActivity main = signedInMainActivity();
        // the device has a location fix, which the app waits for before it opens a link
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        String message = "{\"title\":\"Order\",\"content\":\"Your order is on its way\",\"pId\":\"p-7\","
                + "\"scheme\":\"gsodacustomer://aboutPage\"}";
        // A message of type 1051 whose JSON carries the title, content, pId and the scheme to open
        // on tap.
        push.push(1051, message.getBytes(StandardCharsets.UTF_8));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).size() > 0);

        // The notification is looked up by the service's fixed id and must sit on the app's
        // channel.
        Notification shown = shadowOf(manager).getNotification(CustomerPushService.NOTIFICATION_ID);
        assertEquals(CustomerPushService.NOTIFICATION_CHANNEL_ID, shown.getChannelId());
        assertEquals("Your order is on its way", shadowOf(shown).getContentText().toString());
        await(() -> api.requests().stream().anyMatch(r -> "/push/ack".equals(r.path)));
        // The ack carries the message's pId.
        assertTrue(api.requests().stream().anyMatch(r -> "/push/ack".equals(r.path) && r.body.contains("pId=p-7")));

        // a tap opens the launcher screen at the message's link, which hands it to the running app
        shown.contentIntent.send();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] opened = {null};
        await(() -> {
            // Drains the started activities, discarding those that are not SplashActivity, until
            // the splash intent turns up; each await round drains again.
            for (Intent next; opened[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                opened[0] = SplashActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return opened[0] != null;
        });
        assertEquals("gsodacustomer://aboutPage", opened[0].getDataString());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, opened[0]).setup().get();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        // The intent that the splash screen starts is handed to the running main through
        // onNewIntent, called by reflection, as Android would deliver it to the screen already
        // open.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, toMain));
        await(() -> main.getPageInstrument().getTopPage() instanceof AboutPage);
        assertTrue(main.getPageInstrument().getTopPage() instanceof AboutPage);
    }

    /** A call comes in by push (3794): the call page shows it; the user answers, then hangs up. */
    @Test
    public void incomingVoipCallIsAnsweredThenHungUpOnTheCallPage() throws Exception {
        Activity call = incomingCall("v-answer");
        // Answering needs the microphone permission, so it is granted before the click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        call.findViewById(R.id.voip_call_answer).performClick();
        assertEquals(CallState.CONNECTED, CallManager.getInstance().getMCurrentCall().getState());
        assertEquals("Connected", ((TextView) call.findViewById(R.id.voip_call_status)).getText().toString());

        call.findViewById(R.id.voip_call_hang_up).performClick();
        assertTrue(call.isFinishing());
        assertFalse(CallManager.getInstance().isBusy());
        // The gateway records ring, answer and hangup for the session, in that order.
        await(() -> events("v-answer").size() == 3);
        assertEquals(List.of("ring", "answer", "hangup"), events("v-answer"));
    }

    /** Declining a ringing call refuses it, and the next call rings instead of being answered busy. */
    @Test
    public void declinedVoipCallIsRefusedAndTheNextOneRings() throws Exception {
        // Hanging up a call that is still ringing refuses it.
        incomingCall("v-decline").findViewById(R.id.voip_call_hang_up).performClick();
        assertFalse(CallManager.getInstance().isBusy());
        await(() -> events("v-decline").size() == 2);
        assertEquals(List.of("ring", "refuse"), events("v-decline"));

        // The next call carries no room_info; it rings, and stopServers hangs it up.
        push.push(3794, "{\"voip_session_id\":\"v-next\"}".getBytes(StandardCharsets.UTF_8));
        await(() -> !events("v-next").isEmpty());
        assertEquals(List.of("ring"), events("v-next"));
    }

    /** The events that the gateway got for the session, in order. */
    private List<Object> events(String session) {
        List<Object> events = new ArrayList<>();
        // The "event" value of each event the gateway recorded, in its order.
        api.voipEvents(session).forEach(e -> events.add(e.get("event")));
        return events;
    }

    private Activity incomingCall(String session) throws Exception {
        signedInMainActivity();
        // The session is pasted into the JSON as is, so it must not contain quotes.
        push.push(3794, ("{\"voip_session_id\":\"" + session + "\",\"room_info\":{\"room_id\":\"r1\"}}").getBytes(StandardCharsets.UTF_8));
        Intent[] page = {null};
        // The same draining as for the splash screen, looking for the call page.
        await(() -> {
            for (Intent next; page[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                page[0] = VoipCallActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return page[0] != null;
        });
        Activity call = Robolectric.buildActivity(VoipCallActivity.class, page[0]).setup().get();
        // The call page opens in its incoming state.
        assertEquals("Incoming internet call", ((TextView) call.findViewById(R.id.voip_call_status)).getText().toString());
        return call;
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
        // Takes what the native side sends to Dart for each long connection message.
        new BasicMessageChannel<>(dart, "com.didi.flutter.uni_api.LongConnectionReceiverService.onReceivePushMsg",
                new StandardMessageCodec()).setMessageHandler((message, reply) -> received.add(message));
        List<Object> answers = new ArrayList<>();
        // Registers as Dart would, with an account and token; the native reply goes into answers.
        new BasicMessageChannel<>(dart, "com.didi.flutter.uni_api.LongConnectionManagerService.registerMessageListener",
                new StandardMessageCodec()).send(new HashMap<>(Map.of("account", "u1", "token", "t1")), answers::add);

        push.push(3793, "{\"order\":\"77\"}".getBytes(StandardCharsets.UTF_8));
        await(() -> !received.isEmpty());

        // Exactly one reply, which carries a result key.
        assertEquals(1, answers.size());
        assertTrue(((Map<?, ?>) answers.get(0)).containsKey("result"));
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) received.get(0)).get("model");
        assertEquals("{\"order\":\"77\"}", model.get("data"));
        // The codec may decode the type as an Integer or a Long, so it is compared through Number.
        assertEquals(3793L, ((Number) model.get("messageType")).longValue());
    }
}
