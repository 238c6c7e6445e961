/*
 * The Nacho Flutter container: its router (pages by router name) and its engines. start() creates
 * the default engine "_NACHO_ENGINE" once, registers the app's plugins on it and caches it for the
 * container activities; open() hands a registered page its route and arguments.
 */
package com.didi.flutter.nacho;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugins.GeneratedPluginRegistrant;

public final class Nacho implements Router {

    public static final String DEFAULT_ENGINE_ID = "_NACHO_ENGINE";
    private static final Nacho INSTANCE = new Nacho();
    private static final Logger LOGGER = new Logger();

    private final Map<String, Page> pages = new LinkedHashMap<>();
    private final OuterLogger outerLogger = new OuterLogger();
    /** Containers asked to open whose activity has not started yet. */
    private int pendingContainers;

    private Nacho() {
    }

    public static Nacho getInstance() {
        return INSTANCE;
    }

    public static Logger logger() {
        return LOGGER;
    }

    public OuterLogger outerLogger() {
        return outerLogger;
    }

    /** Creates, registers and caches the default engine, once. */
    public synchronized void start(Context context) {
        if (!FlutterEngineCache.getInstance().contains(DEFAULT_ENGINE_ID)) {
            FlutterEngine engine = new FlutterEngine(context.getApplicationContext());
            GeneratedPluginRegistrant.registerWith(engine);
            engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
            FlutterEngineCache.getInstance().put(DEFAULT_ENGINE_ID, engine);
        }
    }

    public FlutterEngine getEngine(String engineId) {
        return FlutterEngineCache.getInstance().get(engineId);
    }

    /** The engine's plugin of that class (attached by the registrant), or null. */
    public <T extends FlutterPlugin> T getPlugin(FlutterEngine engine, Class<T> pluginClass) {
        return pluginClass.cast(engine.getPlugins().get(pluginClass));
    }

    @Override
    public boolean open(Context context, String name) {
        return open(context, name, new HashMap<>());
    }

    @Override
    public synchronized boolean open(Context context, String name, HashMap<String, Object> arguments) {
        Page page = pages.get(name);
        if (page == null) {
            LOGGER.error("Nacho", "no page for " + name);
            return false;
        }
        page.openFlutterActivity(context, name, name, arguments);
        return true;
    }

    @Override
    public synchronized Router register(Page page) {
        for (String name : page.routerNames) {
            pages.put(name, page);
        }
        return this;
    }

    @Override
    public synchronized Map<String, Page> getRegisteredRouters() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(pages));
    }

    public synchronized void paddingOpenContainer() {
        pendingContainers++;
    }

    /** A container activity started: one fewer is pending. */
    synchronized void onContainerOpened() {
        if (pendingContainers > 0) {
            pendingContainers--;
        }
    }

    public synchronized int getPendingContainers() {
        return pendingContainers;
    }

    /** Nacho's log, to the Android log. */
    public static final class Logger {
        public void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public void debug(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void debug(String msg) {
            Log.d("Nacho", String.valueOf(msg));
        }

        public void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
