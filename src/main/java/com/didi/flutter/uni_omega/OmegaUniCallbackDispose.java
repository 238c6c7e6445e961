/*
 * Lets the owner of an OmegaUniCallback react when the dispatcher disposes it.
 */
package com.didi.flutter.uni_omega;

public interface OmegaUniCallbackDispose {
    void disposeCallback(OmegaUniCallback callback);
}
