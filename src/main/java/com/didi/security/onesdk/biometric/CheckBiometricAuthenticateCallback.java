/*
 * Single-method callback through which a CheckBiometricAuthenticateResult is handed back to the
 * caller.
 */
package com.didi.security.onesdk.biometric;

public interface CheckBiometricAuthenticateCallback {
    void onResult(CheckBiometricAuthenticateResult info);
}
