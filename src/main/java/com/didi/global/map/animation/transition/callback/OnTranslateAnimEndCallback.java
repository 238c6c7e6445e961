/*
 * Hears the end of a marker's move.
 */
package com.didi.global.map.animation.transition.callback;

public interface OnTranslateAnimEndCallback {

    void onTranslateAnimEnd();
}
