/*
 * Stands in for the remote-toggle SDK's listener that is told when toggles change.
 */
package com.didichuxing.apollo.sdk.observer;

public interface OnToggleStateChangeListener {

    void onStateChanged();
}
