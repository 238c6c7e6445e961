/*
 * Delegate notified when the dispatcher disposes a SystemCapabilityUniCallback.
 */
package com.didi.flutter.uni_system_capability;

public interface SystemCapabilityUniCallbackDispose {
    void disposeCallback(SystemCapabilityUniCallback callback);
}
