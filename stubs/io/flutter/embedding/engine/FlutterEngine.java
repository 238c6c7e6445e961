/*
 * Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine: no Dart VM or
 * renderer, only the engine's messenger (DartExecutor) that its plugins talk over.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
