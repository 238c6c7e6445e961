/*
 * Describes a page that opens in WalletFlutterActivity on a cached Flutter engine. The
 * constructors decide which engine id and launch mode it uses, and openFlutterActivity reads both
 * fields to build and start the intent, sending the router name and mode along as extras.
 */
package com.didi.flutter.nacho;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class WalletPage extends Page {

    /**
     * Keeps this default unless the engineId constructor is used.
     */
    public String engineId = "_NACHO_ENGINE";//默认使用该engine id

    /**
     * Stays 0 unless the launch-mode constructor sets it.
     */
    public int launchMode = 0;

    public WalletPage(String[] routerNames) {
        super(routerNames);
    }

    @Override
    public void openFlutterActivity(Context context, String routerName, String api, HashMap params) {
        Intent intent = NachoFlutterActivity
                .withCachedEngine(WalletFlutterActivity.class)
                .engineId(engineId)
                .params(params)
                .initialRoute(api).build(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在非Acitity下启动Activity需要设置newtask的flag
        }
        intent.putExtra("_nacho_routerName", routerName);
        intent.putExtra("_nacho_launch_mode", launchMode);
        context.startActivity(intent);
        // Runs only after startActivity returns, so an exception from starting the activity skips
        // it.
        Nacho.getInstance().paddingOpenContainer();
    }

    public WalletPage(String routerName) {
        super(routerName);
    }

    public WalletPage(String routerName, int launchMode) {
        super(routerName, launchMode);
        this.launchMode = launchMode;
    }

    public WalletPage(String routerName, @NonNull String engineId) {
        super(routerName, engineId);
        this.engineId = engineId;
    }
}
