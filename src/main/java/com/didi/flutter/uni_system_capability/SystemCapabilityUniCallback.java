/*
 * Ties a callback name to the SystemCapabilityUniCallbackDispose delegate that the dispatcher
 * invokes when a dispose message for that name arrives.
 */
package com.didi.flutter.uni_system_capability;

public class SystemCapabilityUniCallback {
    public String callbackName;


    public SystemCapabilityUniCallbackDispose disposeDelegate;

    public SystemCapabilityUniCallback(String callbackName, SystemCapabilityUniCallbackDispose disposeDelegate) {
        this.callbackName = callbackName;
        this.disposeDelegate = disposeDelegate;
    }

}
