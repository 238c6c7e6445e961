/*
 * Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine: no Dart VM or
 * renderer, only the engine's messenger (DartExecutor) that its plugins talk over and its plugin
 * registry (getPlugins(): a plugin added is attached to this engine).
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(context.getApplicationContext(), this);
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
