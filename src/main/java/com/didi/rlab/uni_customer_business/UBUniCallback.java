/*
 * Pairs a callback name with the delegate that is asked to dispose of that callback.
 */
package com.didi.rlab.uni_customer_business;

public class UBUniCallback {

    /** 回调指针 */
    public String callbackName;

    /** 回调销毁接口 */
    public UBUniCallbackDispose disposeDelegate;

    public UBUniCallback(String callbackName, UBUniCallbackDispose delegate) {
        this.callbackName = callbackName;
        this.disposeDelegate = delegate;
    }
}
