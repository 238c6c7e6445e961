/*
 * Pairs a callback name with the object the dispatcher notifies when Dart disposes that name.
 */
package com.didi.flutter.uni_storage;

public class StorageUniCallback {
    public StorageUniCallbackDispose disposeDelegate;
    public String callbackName;

    public StorageUniCallback(String name, StorageUniCallbackDispose disposeDelegate) {
        this.callbackName = name;
        this.disposeDelegate = disposeDelegate;
    }
}
