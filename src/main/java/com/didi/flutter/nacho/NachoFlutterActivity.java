/*
 * The Nacho container's activity: a Flutter activity on a cached engine, started with the page's
 * initial route and arguments ("_nacho_params"), the router name and launch mode that WalletPage
 * adds.
 */
package com.didi.flutter.nacho;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import io.flutter.embedding.android.FlutterActivity;

public class NachoFlutterActivity extends FlutterActivity {

    /**
     * The key under which build stores a copy of the params map and getNachoParams reads it back.
     */
    public static final String EXTRA_PARAMS = "_nacho_params";

    /**
     * The builder starts with Nacho.DEFAULT_ENGINE_ID and route "/". The engine under that id must
     * already be in FlutterEngineCache, which Nacho.start does for the default.
     */
    public static CachedEngineIntentBuilder withCachedEngine(Class<? extends NachoFlutterActivity> activityClass) {
        return new CachedEngineIntentBuilder(activityClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This balances paddingOpenContainer. onContainerOpened stops at zero, so an activity
        // started without a pending call leaves the count at 0.
        Nacho.getInstance().onContainerOpened();
    }

    /** The page's arguments, empty when none were given. */
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> getNachoParams() {
        Object params = getIntent().getSerializableExtra(EXTRA_PARAMS);
        // A missing extra reads as null and fails the instanceof check. So does any non-HashMap
        // value, and both give a new empty map.
        return params instanceof HashMap ? (HashMap<String, Object>) params : new HashMap<>();
    }

    public static class CachedEngineIntentBuilder {
        private final Class<? extends NachoFlutterActivity> activityClass;
        private String engineId = Nacho.DEFAULT_ENGINE_ID;
        /**
         * Raw map; null means build adds no EXTRA_PARAMS extra.
         */
        private HashMap params;
        private String initialRoute = "/";

        CachedEngineIntentBuilder(Class<? extends NachoFlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public CachedEngineIntentBuilder engineId(String engineId) {
            this.engineId = engineId;
            return this;
        }

        public CachedEngineIntentBuilder params(HashMap params) {
            this.params = params;
            return this;
        }

        public CachedEngineIntentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Intent build(Context context) {
            // Flutter's own builder sets the activity class and engine id. The initial route goes
            // under EXTRA_INITIAL_ROUTE, "/" unless set.
            Intent intent = new FlutterActivity.CachedEngineIntentBuilder(activityClass, engineId).build(context)
                    .putExtra(EXTRA_INITIAL_ROUTE, initialRoute);
            if (params != null) {
                // The copy is taken at build time, so changes the caller makes to its map
                // afterwards do not reach this intent.
                intent.putExtra(EXTRA_PARAMS, new HashMap<>(params));
            }
            return intent;
        }
    }
}
