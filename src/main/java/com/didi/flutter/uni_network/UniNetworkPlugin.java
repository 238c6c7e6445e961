/*
 * A Flutter plugin that, when attached to an engine, keeps the application context and serves
 * Dart the HTTP, long-link and device-security services over that engine's DartExecutor.
 */
package com.didi.flutter.uni_network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.flutter.uni_network.longlink.UniLongLinkServiceImpl;
import com.didi.flutter.uni_network.longlink.UniLongLinkServiceRegister;
import com.didi.flutter.uni_network.network.UniNetworkServiceImpl;
import com.didi.flutter.uni_network.network.UniNetworkServiceRegister;
import com.didi.flutter.uni_network.security.UniSecurityServiceImpl;
import com.didi.flutter.uni_network.security.UniSecurityServiceRegister;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class UniNetworkPlugin implements FlutterPlugin {

    public static Context sContext;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        DartExecutor dartExecutor = binding.getFlutterEngine().getDartExecutor();
        sContext = binding.getApplicationContext();
        UniNetworkServiceRegister.setup(dartExecutor, new UniNetworkServiceImpl());
        UniLongLinkServiceRegister.setup(dartExecutor, new UniLongLinkServiceImpl());
        UniSecurityServiceRegister.setup(dartExecutor, new UniSecurityServiceImpl());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
