/*
 * Declares a single toggle operation that reports a boolean result.
 */
package com.didi.foundation.sdk.tts;

public interface AudioToggleInterface {
    boolean toggle();
}
