/*
 * Hook that UBUniCallbackDispatcher calls when Flutter disposes a registered callback.
 */
package com.didi.rlab.uni_customer_business;

public interface UBUniCallbackDispose {
    void disposeCallback(UBUniCallback callback);
}
