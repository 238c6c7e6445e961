/*
 * The result that the device-print SDK hands to an IPreheatingListener with its success flag.
 */
package com.didi.security.external;

import androidx.annotation.Keep;

@Keep
public class PreheatingResult {
}
