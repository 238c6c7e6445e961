/*
 * Stand-in for the Flutter embedding's FlutterEngineProvider: a host that can give the engine to use.
 */
package io.flutter.embedding.android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineProvider {

    @Nullable
    FlutterEngine provideFlutterEngine(@NonNull Context context);
}
