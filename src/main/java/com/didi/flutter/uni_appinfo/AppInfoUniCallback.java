/*
 * Pairs a callback name with the delegate that AppInfoUniCallbackDispatcher calls when a dispose
 * message names it.
 */
package com.didi.flutter.uni_appinfo;

public class AppInfoUniCallback {
    public AppInfoUniCallback(String callbackName, AppInfoUniCallbackDispose disposeDelegate) {
        this.callbackName = callbackName;
        this.disposeDelegate = disposeDelegate;
    }

    public String callbackName;
    public AppInfoUniCallbackDispose disposeDelegate;
}
