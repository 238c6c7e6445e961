/*
 * Checks that a "trackEvent" call from Dart over the plugin's method channel is both answered and
 * recorded as a tracked event. The test attaches the plugin to a real FlutterEngine and sends the
 * call on the channel name the plugin must register. It collects whatever the Result callback
 * receives, then searches the events recorded after the call for the one it named.
 */
package com.didi.omega.plugin;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class RLabOmegaPluginTest {

    @Test
    public void flutterTrackEventIsRecordedAndAnswered() {
        // The engine's Dart executor is the messenger that both the plugin and the test's own
        // channel use, so attaching the plugin to this engine is what puts its handler on the
        // channel.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        new RLabOmegaPlugin().onAttachedToEngine(
                new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine));
        // Counting the recorded events first lets the search below skip every event tracked before
        // this call.
        int before = Omega.getEvents().size();

        Map<String, Object> arguments = new HashMap<>();
        arguments.put("eventName", "sailing_c_x_cart_show");
        arguments.put("eventParams", Collections.singletonMap("shop_id", "s9"));
        // Each callback outcome is stored as a tagged string. The check comes right after the call
        // with no looper idling, so the answer must already have arrived by then.
        List<Object> answers = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor(), "com.didi.rlab/omega_plugin").invokeMethod("trackEvent", arguments,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add("success:" + result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answers.add("error:" + errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("notImplemented");
                    }
                });

        // Exactly one answer is expected: a success carrying no value.
        assertEquals(Collections.singletonList("success:null"), answers);
        // other work of the app may track events meanwhile: this call's event is the one it named
        Event event = Omega.getEvents().subList(before, Omega.getEvents().size()).stream()
                .filter(e -> "sailing_c_x_cart_show".equals(e.getEventId())).findFirst().orElse(null);
        // The null-safe comparison turns a missing event into an assertion mismatch rather than a
        // NullPointerException, so the next line can assume the event exists.
        assertEquals("sailing_c_x_cart_show", event == null ? null : event.getEventId());
        // The map passed as "eventParams" shows up as the event's attributes.
        assertEquals("s9", event.getAttr("shop_id"));
    }
}
