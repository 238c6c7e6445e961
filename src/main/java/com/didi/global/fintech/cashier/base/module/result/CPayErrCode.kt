/*
 * Gathers the result codes of the cashier payment flow. Only CODE_PAY_SUCCESS is positive. The
 * other codes are negative and grouped in blocks of a hundred by step: 3DS from -10000, random
 * verify -10100, card update -10200, password -10300, confirm pay -10400, URL opening -10500, PIX
 * -10600, SOFI -10700, verification -10800 and Google Pay -11000. Platform errors start at -20000.
 * Private codes can be referred to only inside this object.
 */
package com.didi.global.fintech.cashier.base.module.result

object CPayErrCode {

    /**
     * 支付成功
     */
    const val CODE_PAY_SUCCESS = 1

    /// 3DS
    const val CODE_3DS_FAIL = -10000
    const val CODE_3DS_V2_USER_CANCEL = -10001
    const val CODE_3DS_V2_FAIL = -10002

    /// 更改持卡信息
    private const val CODE_UPDATE_CARD_USER_CANCEL = -10200
    private const val CODE_UPDATE_CARD_FAIL = -10201

    /// 输入密码
    const val CODE_PASSWORD_USER_CANCEL = -10300
    const val CODE_PASSWORD_FAIL = -10301

    /// 确认支付用户取消
    private const val CODE_CONFIRM_PAY_USER_CANCEL = -10400

    /// 确认支付失败
    private const val CODE_CONFIRM_PAY_FAIL = -10401

    private const val CODE_RANDOM_VERIFY_FAIL = -10100

    /// PIX-支付失败
    const val CODE_PIX_FAIL = -10600

    /// PIX-支付取消
    const val CODE_PIX_USER_CANCEL = -10601

    const val CODE_PIX_USER_CHANGE = -10602

    /// PIX-超时
    const val CODE_PIX_TIMEOUT = -10603

    /// PIX-最大超时限制
    const val CODE_PIX_MAX_PAY_WAIT_TIME_OUT = -10604

    /// 获取二维码超时
    const val CODE_GET_PIXCODE_TIMEOUT = -10605

    /// SOFI 支付
    //user cancel sofi payment
    const val CODE_SOFI_PAY_CANCEL = -10700

    /// 验证
    const val CODE_VERIFY_CANCEL = -10801
    const val CODE_VERIFY_CN_CANCEL = -10802
    const val CODE_VERIFY_CN_FAIL = -10803
    /**
     * This is the base value of the verification block, even though it is declared after the
     * cancel and CN codes.
     */
    const val CODE_VERIFY_FAIL = -10800

    /// 打开URL失败
    private const val CODE_OPEN_URL_FAIL = -10500

    /// google pay 相关code
    const val CODE_GOOGLE_CANCEL = -11001
    const val CODE_GOOGLE_FAIL = -11002
    /**
     * This code is negative like the failure codes, so the sign alone does not separate success
     * from failure.
     */
    const val CODE_GOOGLE_SUCCESS = -11003
    const val CODE_GOOGLE_NOT_SUPPORT = -11004


    /// 平台原因 - 部分API错误，未知错误
    const val CODE_API_UNKNOWN = -20000

    /// 平台原因 - 网络原因
    const val CODE_NET_ERR = -20001

    /// 超出最大等待时间
    const val CODE_MAX_WAIT_TIME_OUT = -20003

    /**
     * This code sits in the platform block next to CODE_MAX_WAIT_TIME_OUT.
     */
    const val PLATFORM_CASHIER_PADDING_TIMEOUT = -20004

}
