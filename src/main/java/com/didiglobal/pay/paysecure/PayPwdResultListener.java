/*
 * Result of a PaySecure flow that checks the pay password (verify, forgot): the token the server
 * gives for the entered password, or a PwdFailedStatus code with a message.
 */
package com.didiglobal.pay.paysecure;

public interface PayPwdResultListener {

    void onSuccess(String token);

    /**
     * code is a PwdFailedStatus status; message may be null.
     */
    void onFailure(String code, String message);
}
