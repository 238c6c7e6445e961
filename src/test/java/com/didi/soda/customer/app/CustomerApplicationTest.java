/*
 * Checks what the Application has already set up once Robolectric has started it: a launch event
 * carrying a WebHelper step, the hybrid engine bound to the Application, the device-print SDK
 * started and tagging its uploads with the app's product id, and login and logout messages
 * reaching an open Flutter page. Each test runs with a fresh local API server and the first-run
 * guide marked as shown. Event checks first note the size of the recorded events list, so only
 * events added by the test's own action are matched.
 */
package com.didi.soda.customer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.app.nova.skeleton.Page;
import com.didi.onehybrid.FusionEngine;
import com.didi.security.external.WSGRiskDeviceprintGlobal;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.biz.scheme.SchemeHelper;
import com.didi.soda.customer.flutter.CustomerFlutterPage;
import com.didi.soda.customer.foundation.tracker.LaunchAppTracker;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.LoginUtilTest;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import localapi.LocalApiServer;

/** What the Application starts before the first screen: its launch tasks, the device-print SDK and the sign-in events to Flutter. */
@RunWith(RobolectricTestRunner.class)
public class CustomerApplicationTest {

    /**
     * One server per test, created in start() and stopped in stop(), so no server outlives its
     * test.
     */
    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        // Without this the first-run guide would cover the main screen that the Flutter test
        // opens.
        CustomerSystemUtil.setHasShownGuide(true);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The latest event of the id among those tracked after the first {@code from}. */
    private static Event lastEvent(String id, int from) {
        List<Event> events = Omega.getEvents();
        // Walks from the newest event down to index from, so the latest match wins and nothing
        // recorded before the caller's snapshot can match. For example, with from = 5 and 8
        // events, only indexes 7, 6 and 5 are checked. Returns null when no event has the id.
        for (int i = events.size() - 1; i >= from; i--) {
            if (id.equals(events.get(i).getEventId())) {
                return events.get(i);
            }
        }
        return null;
    }

    @Test
    public void theLaunchSetsUpTheWebSideAsATimedLaunchStep() {
        // Snapshot of the list size, so launch events recorded by earlier tests are ignored.
        int before = Omega.getEvents().size();
        // as the first home feed does once it is shown
        LaunchAppTracker.track();

        Event launch = lastEvent("tech_sailing_c_app_launch", before);
        assertNotNull(launch);
        // The web-side setup was timed as one of the launch steps, so its name appears as an
        // attribute of the launch event.
        assertTrue(launch.getAllAttrs().containsKey("WebHelper"));
        // assertSame requires the engine to hold the Application instance itself, not some other
        // context.
        assertSame(RuntimeEnvironment.getApplication(), FusionEngine.getContext());
    }

    @Test
    public void theDeviceprintSdkStartsWithTheAppAndGetsTheAppsExtraData() throws Exception {
        // No test code starts the SDK, so it must already have been started by the Application.
        assertTrue(WSGRiskDeviceprintGlobal.isInit());

        int before = Omega.getEvents().size();
        // Forces an upload so that its sync event is recorded after the snapshot.
        WSGRiskDeviceprintGlobal.uploadOmegaData(5, 1);

        // The common_param attribute holds the app's extra data as a JSON string. If no sync event
        // was recorded, lastEvent returns null and the test fails here.
        JSONObject extra = new JSONObject((String) lastEvent("tech_alvotia_token_sync_time", before).getAttr("common_param"));
        assertEquals("392", extra.getString("productId"));
    }

    @Test
    public void anOpenFlutterPageHearsOfTheSignInAndTheSignOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // dispatch only posts the page open; idling the main looper runs it, so the top page can
        // be read next.
        SchemeHelper.dispatch("gsodacustomer://groceryFlutterPage?path=/grocery/brand");
        shadowOf(Looper.getMainLooper()).idle();
        Page page = main.getPageInstrument().getTopPage();
        assertTrue(page instanceof CustomerFlutterPage);
        List<String> heard = new ArrayList<>();
        for (String event : new String[]{"onLogin", "onLogout"}) {
            // One channel per event name, each built from the shared prefix and the name on the
            // page's own Dart executor. Every message received appends that name to heard, so its
            // last entry is the latest event delivered.
            new BasicMessageChannel<>(((CustomerFlutterPage) page).getFlutterEngine().getDartExecutor(),
                    "com.didi.flutter.uni_api.LoginEventService." + event, new StandardMessageCodec())
                    .setMessageHandler((message, reply) -> heard.add(event));
        }

        LoginUtilTest.signInOnce("+52 55 1234 5678");
        shadowOf(Looper.getMainLooper()).idle();
        // The last entry is checked rather than the only one, because heard is never cleared
        // between the two steps.
        assertEquals("onLogin", heard.get(heard.size() - 1));
        LoginUtil.logout(main, 12);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onLogout", heard.get(heard.size() - 1));
    }
}
