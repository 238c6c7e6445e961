/*
 * Declares the query for the Sofi login status and its status codes, from 0 for unknown to 8 for
 * logout, plus a KYC-source key and an auth-continue action string.
 */
package com.didi.global.fintech.service.status

/**
 * Sofi业务登陆状态
 *
 */
interface SofiStatusService {
    /**
     * 获取登陆状态
     *
     * @return LoginStatus
     */
    @SofiStatusType
    fun getSofiLoginStatus(): Int

    companion object {
        const val KEY_KYC_SOURCE: String = "kyc_source"

        const val ACTION_AUTH_CONTINUE: String = "SofiOauthContinue"

        /**
         * 登陆状态
         */
        @SofiStatusType
        const val UN_KNOWN: Int = 0
        @SofiStatusType
        const val AUTH_SUCCESS: Int = 1
        @SofiStatusType
        const val AUTH_CANCEL: Int = 2
        @SofiStatusType
        const val LOGIN_SUCCESS: Int = 3
        @SofiStatusType
        const val LOGIN_CANCEL: Int = 4
        @SofiStatusType
        const val LOGIN_FREEZE: Int = 5
        @SofiStatusType
        const val TOKEN_EXPIRE: Int = 6
        @SofiStatusType
        const val LOCK_DEVICE: Int = 7
        @SofiStatusType
        const val LOGOUT: Int = 8
    }
}
