/*
 * Called by the dispatcher when Dart disposes the callback it is passed.
 */
package com.didi.flutter.uni_storage;

public interface StorageUniCallbackDispose {
    void disposeCallback(StorageUniCallback callback);
}
