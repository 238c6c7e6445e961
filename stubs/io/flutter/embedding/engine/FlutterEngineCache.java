/*
 * Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngineCache: engines kept
 * by id, for activities started "with a cached engine".
 */
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no remove or clear, unlike Flutter's cache; put with null drops an engine.
 */
public class FlutterEngineCache {

    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(String engineId) {
        return engines.containsKey(engineId);
    }

    public synchronized FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    public synchronized void put(String engineId, FlutterEngine engine) {
        if (engine == null) {
            engines.remove(engineId);
        } else {
            engines.put(engineId, engine);
        }
    }
}
