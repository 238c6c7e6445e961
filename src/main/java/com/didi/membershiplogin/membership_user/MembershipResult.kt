package com.didi.membershiplogin.membership_user

import java.io.Serializable

/**
 * The outcome of a membership flow (login, logout, change phone or password, retrieve, appeal,
 * delete, biometric): [result] true means it succeeded; [extra] carries flow details such as
 * "login_type".
 */
class MembershipResult(
    val result: Boolean?,
    errNo: Int? = 0,
    errMsg: String? = null,
    appealGuestToken: String? = null
) : Serializable {

    val errorCode: Int? = errNo

    val errorMessage: String? = errMsg

    /**
     * The guest token that an appeal hands on to the next step.
     */
    var guestToken: String? = appealGuestToken

    val extra: HashMap<String, String?> = HashMap()

    constructor(result: Boolean?, errorCode: Int?) : this(result, errorCode, errMsg = null)

    constructor(result: Boolean?, errorCode: Int?, extraMap: Map<String, String?>?) : this(result, errorCode, errMsg = null) {
        extraMap?.let { extra.putAll(it) }
    }

    /**
     * A failed result with the server's errno and message.
     */
    constructor(errNo: Int?, errMsg: String?) : this(false, errNo, errMsg)

    fun getExtra(key: String): String? = extra[key]

    companion object {
        const val CODE_FAILURE = -1

        /**
         * Another flow was running, so this one was not started.
         */
        const val CODE_BUSY = -2

        @JvmStatic
        fun newFailure(): MembershipResult = MembershipResult(false, CODE_FAILURE)

        @JvmStatic
        fun newBusy(): MembershipResult = MembershipResult(false, CODE_BUSY, "busy")
    }
}
