/*
 * Answer of a plugin call that native code handled for Flutter: a result (none for a plain
 * success) or an error.
 */
package com.didi.soda.customer.flutter.plugin.listener;

public interface OnPluginResultListener {

    void onResult(Object result);

    default void onResult() {
        onResult(null);
    }

    void onError();
}
