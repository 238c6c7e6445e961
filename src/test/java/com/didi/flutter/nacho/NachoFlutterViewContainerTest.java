/*
 * Robolectric tests that a NachoFlutterViewContainer shows a FlutterView bound to the default
 * engine that Nacho holds once it is attached to a window. They also check that the container
 * reports each lifecycle step to Dart over NachoPlugin.CHANNEL. The tests stand in for Dart by
 * putting a handler on that channel and keeping every call's argument map in arrival order.
 * Attaching the container starts the steps and detaching it finishes them, leaving the engine's
 * lifecycle state detached. The second test checks that one container can be attached and detached
 * twice.
 */
package com.didi.flutter.nacho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class NachoFlutterViewContainerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aContainerShowsItsRouteOnTheNachoEngineAndTellsDartEachLifecycleStep() {
        // start must run before getEngine can return the engine stored under DEFAULT_ENGINE_ID,
        // which the container is expected to attach to.
        Nacho.getInstance().start(RuntimeEnvironment.getApplication());
        FlutterEngine engine = Nacho.getInstance().getEngine(Nacho.DEFAULT_ENGINE_ID);
        List<Map<String, Object>> events = new ArrayList<>();
        // The handler records each call's arguments, cast to a map, and never answers through
        // result, so events.get(0) is the first step sent.
        new MethodChannel(engine.getDartExecutor(), NachoPlugin.CHANNEL)
                .setMethodCallHandler((call, result) -> events.add((Map<String, Object>) call.arguments));

        Bundle bundle = new Bundle();
        bundle.putString(NachoFlutterViewContainer.PARAM_KEY_ROUTE_PATH, "/wallet/balance");
        HashMap<String, String> extra = new HashMap<>();
        extra.put("from", "home");
        // Extra params go in as a serializable BundleMapData wrapping the map, and come back in
        // onCreate under ext_params.
        bundle.putSerializable(NachoFlutterViewContainer.PARAM_KEY_EXTRA_PARAMS, new BundleMapData(extra));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NachoFlutterViewContainer container = new NachoFlutterViewContainer(activity, bundle);
        FrameLayout root = new FrameLayout(activity);
        // The root becomes the content view before the container is added, so adding it attaches
        // the container to a window; the asserts below run without idling the looper.
        activity.setContentView(root);
        root.addView(container);

        assertSame(engine, ((FlutterView) container.getChildAt(0)).getAttachedFlutterEngine());
        Map<String, Object> created = events.get(0);
        assertEquals("onCreate", created.get("event"));
        assertEquals(Nacho.DEFAULT_ENGINE_ID, created.get("engine_id"));
        assertEquals("/wallet/balance", ((Map<?, ?>) created.get("params")).get("initial_route"));
        assertEquals("home", ((Map<?, ?>) created.get("ext_params")).get("from"));

        // Removing the container drives the remaining steps, and every event of this container
        // carries the container_id of its onCreate.
        root.removeView(container);
        List<Object> steps = new ArrayList<>();
        for (Map<String, Object> event : events) {
            steps.add(event.get("event"));
            assertEquals(created.get("container_id"), event.get("container_id"));
        }
        // An exact ordered list of six, so attach and detach send no other event on this channel.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"), steps);
        assertEquals("AppLifecycleState.detached", engine.getLifecycleChannel().getState());
    }

    @Test
    public void aContainerAddedBackShowsItsRouteOnTheEngineAgainAndLeavesItOnceMore() {
        Nacho.getInstance().start(RuntimeEnvironment.getApplication());
        FlutterEngine engine = Nacho.getInstance().getEngine(Nacho.DEFAULT_ENGINE_ID);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NachoFlutterViewContainer container = new NachoFlutterViewContainer(activity, new Bundle());
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(container);
        root.removeView(container);

        root.addView(container);
        assertEquals(1, container.getChildCount());
        assertSame(engine, ((FlutterView) container.getChildAt(0)).getAttachedFlutterEngine());
        assertEquals("AppLifecycleState.resumed", engine.getLifecycleChannel().getState());

        root.removeView(container);
        assertEquals("AppLifecycleState.detached", engine.getLifecycleChannel().getState());
    }
}
