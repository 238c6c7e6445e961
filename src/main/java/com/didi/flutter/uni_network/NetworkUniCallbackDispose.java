/*
 * Called by the dispatcher when Dart disposes the callback it is passed.
 */
package com.didi.flutter.uni_network;

public interface NetworkUniCallbackDispose {
    void disposeCallback(NetworkUniCallback callback);
}
