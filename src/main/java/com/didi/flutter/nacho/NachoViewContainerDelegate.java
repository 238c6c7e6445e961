/*
 * Embeds a Flutter view outside an activity or fragment. It takes an engine from the host or
 * creates its own, wraps a surface or texture render view around it, runs the Dart entrypoint
 * once, and drives the engine's lifecycle channel. Each lifecycle step also sends an event through
 * the NachoPlugin on that engine, tagged with this delegate's id and the host's engine id.
 * create() runs onCreate, onCreateView, onStart and onResume in that order, and destroy() runs
 * onPause, onStop and onDestroy. After onDestroy the host is null and every lifecycle method
 * throws.
 */
package com.didi.flutter.nacho;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.FlutterInjector;
import io.flutter.Log;
import io.flutter.embedding.android.FlutterEngineProvider;
import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.Map;

public class NachoViewContainerDelegate {
    public static final String TAG = "NachoViewContainerDelegate";

    public static final String DEFAULT_ENTRYPOINT = "main";
    public static final String DEFAULT_ROUTE = "/";
    /**
     * Generated once when the class loads, so every container view gets the same id.
     */
    public static final int CONTAINER_VIEW_ID = View.generateViewId();

    public Host host;
    public FlutterEngine flutterEngine;
    public FlutterView flutterView;

    public String delegateId;

    /**
     * True only when setUpFlutterEngine built the engine itself; onDestroy destroys only such
     * engines and leaves host-provided ones running.
     */
    private boolean ownsFlutterEngine;

    @Nullable
    public View create() {
        onCreate();
        View view = onCreateView();
        onStart();
        onResume();
        return view;
    }

    public NachoViewContainerDelegate(Host host) {
        super();
        this.host = host;
        // Per-instance id such as "52341@1b2c3d", made of the uptime in milliseconds, "@", and the
        // hash code in hex.
        this.delegateId = SystemClock.uptimeMillis() + "@" + Integer.toHexString(hashCode());
    }

    public void onCreate() {
        checkNotDestroyed();
        // Setup is skipped when an engine was already assigned to the public field before
        // onCreate.
        if (flutterEngine == null)
            setUpFlutterEngine();
        sendCreateEvent();
    }

    @NonNull
    public View onCreateView() {
        checkNotDestroyed();
        // Surface mode builds a FlutterSurfaceView that renders transparently; any other mode uses
        // a texture view set non-opaque.
        if (host.getRenderMode() == RenderMode.surface) {
            FlutterSurfaceView flutterSurfaceView = new FlutterSurfaceView(host.getContext(), true);
            host.onFlutterSurfaceViewCreated(flutterSurfaceView);
            flutterView = new FlutterView(host.getContext(), flutterSurfaceView);
        } else {
            FlutterTextureView view = new FlutterTextureView(host.getContext());
            view.setOpaque(false);
            host.onFlutterTextureViewCreated(view);
            flutterView = new FlutterView(host.getContext(), view);
        }
        // This needs the engine from onCreate; calling onCreateView first would attach to null.
        flutterView.attachToFlutterEngine(flutterEngine);
        flutterView.setId(CONTAINER_VIEW_ID);
        return flutterView;
    }

    public void onStart() {
        checkNotDestroyed();
        // Runs after the view is attached; it does nothing when a shared engine is already
        // executing Dart.
        runDartEntrypoint();
        sendLifecycleEvent2("onStart");
    }

    public void onResume() {
        checkNotDestroyed();
        flutterEngine.getLifecycleChannel().appIsResumed();
        sendLifecycleEvent2("onResume");
    }

    public void onPause() {
        checkNotDestroyed();
        flutterEngine.getLifecycleChannel().appIsInactive();
        sendLifecycleEvent2("onPause");
    }

    public void onStop() {
        checkNotDestroyed();
        flutterEngine.getLifecycleChannel().appIsPaused();
        sendLifecycleEvent2("onStop");
    }

    public void onDestroy() {
        checkNotDestroyed();
        // The event is sent first because sendLifecycleEvent2 reads flutterEngine and host, which
        // are cleared below.
        sendLifecycleEvent2("onDestroy");
        flutterView.detachFromFlutterEngine();
        flutterEngine.getLifecycleChannel().appIsDetached();
        if (ownsFlutterEngine) {
            flutterEngine.destroy();
            ownsFlutterEngine = false;
        }
        flutterView = null;
        flutterEngine = null;
        // A null host marks the delegate as destroyed for checkNotDestroyed, so calling destroy()
        // a second time throws.
        host = null;
    }

    public void destroy() {
        onPause();
        onStop();
        onDestroy();
    }

    public final void sendCreateEvent() {
        Map<String, String> params = new HashMap<>();
        // A null initial route is sent as null here, whereas runDartEntrypoint replaces it with
        // "/".
        params.put("initial_route", host.getInitialRoute());

        Nacho.getInstance()
                .getPlugin(flutterEngine, NachoPlugin.class)
                .sendLifecycleEvent(delegateId, "onCreate", host.getCurEngineId(), params, host.getExtParams());
    }

    public final void sendLifecycleEvent2(String event) {
        Nacho.getInstance()
                .getPlugin(flutterEngine, NachoPlugin.class)
                .sendLifecycleEvent(delegateId, event, host.getCurEngineId(), null, null);
    }

    public final void checkNotDestroyed() {
        if (host == null) {
            throw new IllegalStateException(
                    "Cannot execute method on a destroyed NachoViewContainerDelegate.");
        }
    }

    public final void setUpFlutterEngine() {
        Log.v(TAG, "Setting up FlutterEngine.");
        // The host-provided engine takes priority; when it is non-null the method returns before
        // ownsFlutterEngine is set, so the flag stays false.
        flutterEngine = this.host.provideFlutterEngine(host.getContext());
        if (flutterEngine != null) {
            return;
        }
        Log.v(
                TAG,
                "No preferred FlutterEngine was provided. Creating a new FlutterEngine for"
                        + " this FlutterFragment.");
        // The fallback engine has no Dart VM arguments, does not auto-register plugins and does
        // not wait for restoration data.
        flutterEngine = new FlutterEngine(host.getContext(), new String[]{}, false, false);
        ownsFlutterEngine = true;
    }

    public final void runDartEntrypoint() {
        if (flutterEngine.getDartExecutor().isExecutingDart()) {
            // Dart is already running on this engine.
            return;
        }

        String initialRoute = host.getInitialRoute();
        if (initialRoute == null) {
            initialRoute = DEFAULT_ROUTE;
        }
        Log.v(
                TAG,
                "Executing Dart entrypoint: "
                        + host.getDartEntrypointFunctionName()
                        + ", and sending initial route: "
                        + initialRoute);

        // The engine needs to receive the initial route before executing Dart.
        flutterEngine.getNavigationChannel().setInitialRoute(initialRoute);

        // The bundle path comes from the Flutter loader; an empty or null entrypoint name falls
        // back to "main".
        String appBundlePathOverride = FlutterInjector.instance().flutterLoader().findAppBundlePath();
        String dartEntrypointFunctionName = host.getDartEntrypointFunctionName();
        if (TextUtils.isEmpty(dartEntrypointFunctionName)) {
            dartEntrypointFunctionName = DEFAULT_ENTRYPOINT;
        }
        DartExecutor.DartEntrypoint entrypoint =
                new DartExecutor.DartEntrypoint(appBundlePathOverride, dartEntrypointFunctionName);
        flutterEngine.getDartExecutor().executeDartEntrypoint(entrypoint);
    }

    /**
     * Host of the delegate: provides the context, the engine, the Dart entrypoint, the initial
     * route and the render mode.
     */
    public interface Host extends FlutterEngineProvider {

        /** Returns the Dart execution entrypoint function name to run within Dart. */
        @NonNull
        String getDartEntrypointFunctionName();

        @Nullable
        String getInitialRoute();

        /**
         * Passed with every lifecycle event this delegate sends.
         */
        String getCurEngineId();

        /**
         * Sent only with the onCreate event; later events pass null instead.
         */
        HashMap<String, String> getExtParams();

        RenderMode getRenderMode();

        Context getContext();

        /**
         * Called before the surface view is wrapped in a FlutterView and attached, so the host can
         * configure it first.
         */
        void onFlutterSurfaceViewCreated(@NonNull FlutterSurfaceView flutterSurfaceView);

        void onFlutterTextureViewCreated(@NonNull FlutterTextureView flutterTextureView);
    }
}
