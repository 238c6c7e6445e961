/*
 * Called by the dispatcher with the callback that is being removed from its cache.
 */
package com.didi.flutter.uni_appinfo;

public interface AppInfoUniCallbackDispose {
    void disposeCallback(AppInfoUniCallback appInfoUniCallback);
}
