/*
 * Gathers the integer ids of the cashier payment channels as compile-time constants, so they can
 * be used in when branches and other constant expressions. Each id must stay unique, because a
 * repeated value would make two channels match the same branch. CHANNEL_ADD_CARD uses 0, so
 * CHANNEL_NONE uses -1 to mark that no channel applies.
 */
package com.didi.global.fintech.cashier.base.consts

/**
 * 收银员支付渠道
 */
object CashierPayChannel {

    /**
     * 新增卡
     */
    const val CHANNEL_ADD_CARD = 0

    /**
     * 现金支付
     */
    const val CHANNEL_CASH = 153

    /**
     * 微信支付
     */
    const val CHANNEL_WX_PAY = 245

    /**
     * 余额支付
     */
    const val CHANNEL_GLOBAL_BALANCE = 120

    /**
     * 企业支付
     */
    const val CHANNEL_ENTERPRISE = 121


    /**
     * paypal 支付
     */
    const val CHANNEL_PAYPAL = 152

    /**
     * paypay支付
     */
    const val CHANNEL_PAYPAY = 182

    /**
     * paypal v2支付
     */
    const val CHANNEL_PAYPAL_V2 = 183

    /**
     * 信用卡支付
     */
    const val CHANNEL_CREDIT_CARD = 150


    /**
     * pos机支付
     */
    const val CHANNEL_POS_MACHINE = 154


    /**
     * 餐券
     */
    const val CHANNEL_MEAL_VOUCHER = 30001


    /**
     * Like CHANNEL_MEAL_VOUCHER, this is in the 30000 range, away from the three-digit values the
     * other channels use.
     */
    const val CHANNEL_VIRTUAL_OFFLINE = 30002


    /**
     * pix
     */
    const val CHANNEL_PIX = 212

    /**
     * This is a different value from CHANNEL_PIX, so a check against CHANNEL_PIX alone does not
     * match it.
     */
    const val CHANNEL_PIX_JSR = 280


    /**
     * ALIPAY
     */
    const val CHANNEL_ALIPAY = 223

    /**
     * Despite the CHANNEL_TYPE prefix, this is a channel id like the other constants here.
     */
    const val CHANNEL_TYPE_GOOGLE = 272



    const val CHANNEL_TICKET_CARD = 258

    const val CHANNEL_VR_CARD = 259

    /**
     * AlELO_CARD
     */
    const val CHANNEL_ALELO_CARD = 260

    /**
     * 墨西哥edenred
     */
    const val CHANNEL_MX_EDENRED_CARD = 266

    const val CHANNEL_MERCADO_PAGO = 265

    const val CHANNEL_CUENTA_SIGN = 249

    /**
     * SOFI
     */
    const val CHANNEL_SOFI = 219

    /**
     * NU_BANK
     */
    const val CHANNEL_NU_BANK = 229

    /// 99钱包
    const val CHANNEL_99_WALLET = 190

    /// AU's zip
    const val CHANNEL_AU_ZIP = 281

    /// AU's wechat pay
    const val CHANNEL_AU_WX_PAY = 278


    /**
     * 无效状态
     */
     const val CHANNEL_NONE = -1;

}
