/*
 * Robolectric tests of UniStoragePlugin's two stores, driven by messages on their channels in
 * place of Dart. The call helper builds a message from key and value pairs, sends it, and returns
 * the reply's result, so each put and acquire is one round trip. The region test attaches the
 * plugin alone to a fresh engine and shows that regionName picks the SharedPreferences file. The
 * default-store test reaches a WalletFlutterActivity the app opens through a DRouter route, and
 * uses that activity's own engine.
 */
package com.didi.flutter.uni_storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.drouter.api.DRouter;
import com.didi.flutter.nacho.WalletFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

@RunWith(RobolectricTestRunner.class)
public class UniStoragePluginTest {

    /**
     * keyValues alternates key and value, so it must have an even length, or keyValues[i + 1] is
     * out of bounds. The reply is checked right after send, so the plugin must answer on the
     * calling thread. The returned result may be null when nothing is stored.
     */
    private static Object call(FlutterEngine engine, String channel, Object... keyValues) {
        Map<String, Object> message = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            message.put((String) keyValues[i], keyValues[i + 1]);
        }
        List<Object> replies = new ArrayList<>();
        new BasicMessageChannel<>(engine.getDartExecutor(), "com.didi.flutter.uni_api." + channel,
                new StandardMessageCodec()).send(message, replies::add);
        assertEquals(1, replies.size());
        return ((Map<?, ?>) replies.get(0)).get("result");
    }

    @Test
    public void dartRegionValuesAreKeptPerRegionInTheAppPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(context);
        // A fresh engine with only this plugin attached; the helper sends on its Dart executor.
        new UniStoragePlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, engine));

        call(engine, "UniStorageServiceRegion.putString", "regionName", "cart", "key", "last_shop", "value", "s42");
        call(engine, "UniStorageServiceRegion.putDouble", "regionName", "cart", "key", "tip", "value", 2.5);

        assertEquals("s42", call(engine, "UniStorageServiceRegion.acquireString", "regionName", "cart", "key", "last_shop"));
        // The same key under another region, home, was never put, so acquireString returns null.
        assertNull(call(engine, "UniStorageServiceRegion.acquireString", "regionName", "home", "key", "last_shop"));
        // A double put as 2.5 comes back as the Double 2.5.
        assertEquals(2.5, call(engine, "UniStorageServiceRegion.acquireDouble", "regionName", "cart", "key", "tip"));
        // The region name is the name of the SharedPreferences file, opened with MODE_PRIVATE,
        // where the value lies under its plain key.
        assertEquals("s42", context.getSharedPreferences("cart", Context.MODE_PRIVATE).getString("last_shop", null));
    }

    /** On a Flutter page the app opens, Dart's default store keeps its values, a double as its text. */
    @Test
    public void dartDefaultValuesAreKeptOnTheAppsFlutterPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The route starts an activity from host; after idling, the shadow yields the Intent it
        // started.
        DRouter.build("wallet://flutter/home").start(host);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(host).getNextStartedActivity();
        // Building WalletFlutterActivity from that Intent gives the engine the app itself set up,
        // so the plugin under test is the one the app registers.
        FlutterEngine engine = Robolectric.buildActivity(WalletFlutterActivity.class, started).setup().get().getFlutterEngine();

        call(engine, "UniStorageServiceDefault.putDouble", "key", "tip", "value", 1.5);
        call(engine, "UniStorageServiceDefault.putBool", "key", "seen", "value", true);

        assertEquals(1.5, call(engine, "UniStorageServiceDefault.acquireDouble", "key", "tip"));
        assertEquals(true, call(engine, "UniStorageServiceDefault.acquireBool", "key", "seen"));
        // The key tip, put as a double, is read back through acquireString.
        assertEquals("1.5", call(engine, "UniStorageServiceDefault.acquireString", "key", "tip"));
    }
}
