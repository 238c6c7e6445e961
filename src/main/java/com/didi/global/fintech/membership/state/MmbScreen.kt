package com.didi.global.fintech.membership.state

/**
 * There is no stored code, so only the names and declaration order identify a screen. In
 * fragmentClass, RETRIEVE_REMIND shares LandingPageFragment with LANDING_PAGE.
 */
enum class MmbScreen {
    // 启动页
    START,
    // 预先输入手机号界面
    PRE_PHONE,
    // 输入手机号界面
    PHONE_INPUT,
    /* 输入手机号 + 密码界面 二合一界面
    * 目前参数解析、接口解析、业务逻辑层走 PHONE_INPUT ( PhoneFragment ) ，
    * 界面层兼容 PHONE_INTEGRATE ( PhoneIntegrateFragment )
    * */
    PHONE_INTEGRATE,
    // 验证码界面
    CODE,
    // 图形验证码界面
    CAPTCHA,
    /**
     * 落地页，1 未被注册账号，2 注销账号， 3 服务禁用提醒， 4 申诉结果通知， 5 起诉中通知，6 销户通知
     */
    LANDING_PAGE,
    // retrieveV2 账号信息选择界面
    RETRIEVE,
    // 密码输入界面
    PASSWORD,
    // 人脸界面
    FACE,
    // 终端解析界面
    TERMINAL,
    // 授权界面
    AGREEMENT_PAGE,
    // 生物识别注册引导页
    BIO_REGISTER,
    // 生物识别认证页面
    BIO_LOGIN,
    // 生物识别断点OTP页面
    BIO_OTP,
    // 找回账户账户风险通知页
    RETRIEVE_REMIND
}
