/*
 * Pairs a callback name with the delegate that OmegaUniCallbackDispatcher calls when a dispose
 * message names it.
 */
package com.didi.flutter.uni_omega;

public class OmegaUniCallback {
    public String callbackName;


    public OmegaUniCallbackDispose disposeDelegate;

    public OmegaUniCallback(String callbackName, OmegaUniCallbackDispose disposeDelegate) {
        this.callbackName = callbackName;
        this.disposeDelegate = disposeDelegate;
    }

}
