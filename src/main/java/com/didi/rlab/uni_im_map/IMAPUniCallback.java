/*
 * Holds a callback name and the dispose delegate the map dispatcher calls when that name is
 * released.
 */
package com.didi.rlab.uni_im_map;

public class IMAPUniCallback {
    public String callbackName;
    public IMAPUniCallbackDispose disposeDelegate;

    public IMAPUniCallback(String callbackName, IMAPUniCallbackDispose callbackReleaseAction) {
        this.callbackName = callbackName;
        this.disposeDelegate = callbackReleaseAction;
    }
}
