/*
 * Result of a PaySecure flow that sets the pay password (create, reset): the process token the
 * server gives for the new password, or a PwdFailedStatus code with a message.
 */
package com.didiglobal.pay.paysecure;

public interface SetPwdResultListener {

    void onSuccess(String token);

    void onFailure(String code, String message);
}
