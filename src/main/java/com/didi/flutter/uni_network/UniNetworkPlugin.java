/*
 * A Flutter plugin that, when attached to an engine, keeps the application context and serves
 * Dart the HTTP, long-link and device-security services over that engine's DartExecutor; its
 * network SDK start and long-link config listeners join the uni-foundation manager.
 */
package com.didi.flutter.uni_network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.flutter.uni_network.longlink.UniLongLinkServiceImpl;
import com.didi.flutter.uni_network.longlink.UniLongLinkServiceRegister;
import com.didi.flutter.uni_network.longlink.config.LongLinkOnUpdateConfigListener;
import com.didi.flutter.uni_network.network.config.NetWorkOnInitEventListener;
import com.didi.flutter.uni_network.network.UniNetworkServiceImpl;
import com.didi.flutter.uni_network.network.UniNetworkServiceRegister;
import com.didi.flutter.uni_network.security.UniSecurityServiceImpl;
import com.didi.flutter.uni_network.security.UniSecurityServiceRegister;
import com.didi.unifoundation.core.uni_foundation_core_manager.UniFoundationConfigStorage;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class UniNetworkPlugin implements FlutterPlugin {

    public static Context sContext;
    private static final NetWorkOnInitEventListener NET_WORK_INIT_LISTENER = new NetWorkOnInitEventListener();
    private static final LongLinkOnUpdateConfigListener LONG_LINK_UPDATE_LISTENER = new LongLinkOnUpdateConfigListener();

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        DartExecutor dartExecutor = binding.getFlutterEngine().getDartExecutor();
        sContext = binding.getApplicationContext();
        UniNetworkServiceRegister.setup(dartExecutor, new UniNetworkServiceImpl());
        UniLongLinkServiceRegister.setup(dartExecutor, new UniLongLinkServiceImpl());
        UniSecurityServiceRegister.setup(dartExecutor, new UniSecurityServiceImpl());
        // the network SDK starts, and the long link follows a sign-in, when uni-foundation says so
        UniFoundationConfigStorage.getInstance().addOnInitEventListener(NET_WORK_INIT_LISTENER);
        UniFoundationConfigStorage.getInstance().addOnUpdateConfigListener(LONG_LINK_UPDATE_LISTENER);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
