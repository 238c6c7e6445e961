/*
 * The end of a passkey action on the device: the credential's JSON, or a code and message.
 */
package com.didi.unifylogin.utils.passkey

interface PassKeyLoginListener {
    fun onSuccess(createPasswordResult: String?)

    fun onFailed(reqCode: Int, errMsg: String?)
}
