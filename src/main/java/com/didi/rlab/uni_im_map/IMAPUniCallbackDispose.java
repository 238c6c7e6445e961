/*
 * Callback interface invoked with the IMAPUniCallback being released.
 */
package com.didi.rlab.uni_im_map;

public interface IMAPUniCallbackDispose {
    void disposeCallback(IMAPUniCallback callback);
}
