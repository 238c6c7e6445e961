/*
 * Callback interface the dispatcher calls with the callback being released.
 */
package com.didi.rlab.uni_food_customer_foundation;

public interface CustomerFoundationUniCallbackDispose {
    void disposeCallback(CustomerFoundationUniCallback callback);
}
