/*
 * Pairs a callback name with the object the dispatcher notifies when Dart disposes that name.
 */
package com.didi.flutter.uni_network;

public class NetworkUniCallback {
    public NetworkUniCallbackDispose disposeDelegate;
    public String callbackName;

    public NetworkUniCallback(String name, NetworkUniCallbackDispose disposeDelegate) {
        this.callbackName = name;
        this.disposeDelegate = disposeDelegate;
    }
}
