/*
 * A Flutter plugin that, when attached to an engine, saves the application context in a static
 * field. It then exposes both the default and the region storage services to Dart over that
 * engine's DartExecutor. Each new attachment overwrites sContext.
 */
package com.didi.flutter.uni_storage;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class UniStoragePlugin implements FlutterPlugin {

    public static Context sContext;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        DartExecutor dartExecutor = binding.getFlutterEngine().getDartExecutor();
        sContext = binding.getApplicationContext();
        UniStorageServiceDefaultRegister.setup(dartExecutor, new UniStorageServiceDefaultImpl());
        UniStorageServiceRegionRegister.setup(dartExecutor, new UniStorageServiceRegionImpl());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }
}
