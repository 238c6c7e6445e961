/*
 * Result of a PaySecure risk verification (verifyRCV): the verify token, a failure with the
 * server's or the SDK's code, or the user's cancel.
 */
package com.didiglobal.pay.paysecure;

public interface RCVResultListener {

    void onSuccess(String token);

    /**
     * PaySecure calls this one; it also hands over the verification's session id. By default it
     * passes the token on to onSuccess(token).
     */
    default void onSuccess(String token, String sessionId) {
        onSuccess(token);
    }

    void onFailure(Integer code, String message);

    void onCancel();
}
