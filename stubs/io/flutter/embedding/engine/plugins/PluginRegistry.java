/*
 * Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.PluginRegistry: the
 * plugins of one engine, by class; a plugin added is attached to the engine at once, a second of
 * the same class is ignored.
 */
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

public class PluginRegistry {

    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(Context applicationContext, FlutterEngine engine) {
        binding = new FlutterPlugin.FlutterPluginBinding(applicationContext, engine);
    }

    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
    }

    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    public void removeAll() {
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
