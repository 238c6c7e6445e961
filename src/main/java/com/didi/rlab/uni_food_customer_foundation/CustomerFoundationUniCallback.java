/*
 * Pairs a callback name with the dispose delegate that the dispatcher invokes when the Flutter
 * side releases that name.
 */
package com.didi.rlab.uni_food_customer_foundation;

public class CustomerFoundationUniCallback {
    public String callbackName;
    public CustomerFoundationUniCallbackDispose disposeDelegate;

    public CustomerFoundationUniCallback(String callbackName, CustomerFoundationUniCallbackDispose callbackReleaseAction) {
        this.callbackName = callbackName;
        this.disposeDelegate = callbackReleaseAction;
    }
}
