/*
 * Stand-in for the Flutter embedding's FlutterLoader: where the app's Dart bundle lies (Flutter's
 * default asset folder; this build ships no bundle, no Dart runs).
 */
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {

    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
