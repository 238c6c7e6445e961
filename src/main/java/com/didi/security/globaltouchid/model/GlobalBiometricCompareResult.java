/*
 * Holds the final comparison result as a single public string; @Keep stops shrinking from removing
 * or renaming it.
 */
package com.didi.security.globaltouchid.model;

import androidx.annotation.Keep;

@Keep
public class GlobalBiometricCompareResult {
    //最终比对结果
    public String finalResult;
}
