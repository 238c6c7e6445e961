package com.didi.payment.creditcard.global.model;

import android.text.TextUtils;


import java.io.Serializable;
import java.util.List;

/**
 * What the caller hands the add-card pages (card type choice, add/update card form): the resource
 * it comes from, the card to update if any, the card type and the page's texts. Passed in intents,
 * so every field type is serializable.
 */
public class SignCardParam implements Serializable {

    public String resourceId;
    /** Index of the card being updated; empty when a new card is added. */
    public String cardIndex;
    /** Number of the card being updated, shown masked. */
    public String cardNo;
    /** "0" not chosen, "2" debit, "3" credit. */
    public String bankCardType = "0";
    public String pageTitle;
    public String cardNumHint;
    public boolean isSupportOcr;
    public String quick_binding_title;
    public String quick_binding_sub_title;
    public String quick_binding_link;
    public SecurityInfoData securityInfoData;

    public boolean isUpdateCard() {
        return !TextUtils.isEmpty(cardIndex);
    }

    /** The security rows under the form: a title and its lines. */
    public static class SecurityInfoData implements Serializable {
        public String title;
        public List<String> descLst;
    }
}
