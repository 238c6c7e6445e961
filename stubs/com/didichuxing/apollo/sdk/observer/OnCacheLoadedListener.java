/*
 * Stands in for the remote-toggle SDK's listener that is told once the toggles are loaded.
 */
package com.didichuxing.apollo.sdk.observer;

public interface OnCacheLoadedListener {

    void onCacheAlreadyLoaded();
}
