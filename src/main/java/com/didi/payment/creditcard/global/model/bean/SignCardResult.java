/*
 * Carries the result of signing a card: a customer service phone and code, a dialog title with two
 * button texts, a FAQ URL, a mapped cashier pay channel and the card index, each bound by Gson to
 * its JSON key.
 */
package com.didi.payment.creditcard.global.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignCardResult extends BaseResult implements Serializable {
    @SerializedName("cs_phone")
    public String csPhone;
    @SerializedName("cs_code")
    public String csCode;
    @SerializedName("title_txt")
    public String dialogTitle;
    @SerializedName("button1_txt")
    public String buttonConfirm;
    @SerializedName("button2_txt")
    public String buttonCancel;
    @SerializedName("faqURL")
    public String faqURL;
    /**
     * Stays 0 when the response omits this key.
     */
    @SerializedName("mapping_cashier_pay_channel")
    public int mappingCashierPayChannel = 0;
    /** The signed card, answered to the caller as the result extra "card_index". */
    @SerializedName("card_index")
    public String cardIndex;
}
