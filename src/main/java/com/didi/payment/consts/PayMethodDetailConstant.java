/*
 * Defines string key constants, each the lower-case form of its own name, for a payment method's
 * channel id, business scope, card index, button text, content, icon URL and title.
 */
package com.didi.payment.consts;

public class PayMethodDetailConstant {
    public static final String PARAM_CHANNEL_ID = "param_channel_id";
    public static final String PARAM_BIZ_SCOPE = "param_biz_scope";
    public static final String PARAM_CARD_INDEX = "param_card_index";
    public static final String PARAM_BTN_TEXT = "param_btn_text";
    public static final String PARAM_CONTENT = "param_content";
    public static final String PARAM_ICON_URL = "param_icon_url";
    public static final String PARAM_TITLE = "param_title";
}
