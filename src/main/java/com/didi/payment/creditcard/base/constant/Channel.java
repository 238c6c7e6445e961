/*
 * Declares integer channel ids, where zero marks an undefined channel and the two hex values name
 * the card channels.
 */
package com.didi.payment.creditcard.base.constant;

public class Channel {
    /**
     * 未定义的渠道
     */
    public static final int USELESS_CHANNEL_ID = 0;
    /**
     * 国际信用卡
     */
    public static final int CHANNEL_INTERNATIONAL_CREDIT_CARD = 0x96;

    /**
     * 信用卡
     */
    public static final int CHANNEL_CREDIT_CARD_MASTER = 0xc0;
}
