/*
 * Lists the verification channel types as enum constants with no fields or methods.
 */
package com.didiglobal.pay.rcv.net.response

/**
 * The suppression turns off a complexity warning for this class and does not change how the
 * constants behave.
 */
@Suppress("ComplexClass")
enum class VerifyType {
    //短信验证通道类型
    SMS_VERIFY,
    //邮箱验证通道类型
    EMAIL_VERIFY,
    //Full KYC验证
    FULL_KYC_VERIFY,
    //卡信息验证
    CARD_VERIFY,
    //人脸验证
    FACE_REC_VERIFY,
    FACE_LINK_REC_VERIFY,
    //CPF验证
    CPF_VERIFY,
    //CURP 验证
    CURP_VERIFY,
    //FINTECH_CURP_SUFFIX 验证
    FINTECH_CURP_SUFFIX_VERIFY,
    //FINTECH人脸验证
    FINTECH_FACE_REC_VERIFY,
    FINTECH_CURP_VERIFY,
    //语音验证码
    VOICE_CODE_VERIFY,
    FINTECH_NAME_CURP_VERIFY,
    //密码键盘验证
    PIN_VERIFY,

    FINTECH_BIO_VERIFY,
    IDPAY_VERIFY,
    FINTECH_PASSWORD_VERIFY;
}
