/*
 * Stand-in for the Flutter embedding's io.flutter.FlutterInjector: hands out the one loader of
 * the app's Dart bundle.
 */
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {

    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterLoader mFlutterLoader = new FlutterLoader();

    private FlutterInjector() {
    }

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterLoader flutterLoader() {
        return mFlutterLoader;
    }
}
