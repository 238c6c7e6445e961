package com.didi.payment.creditcard.global.utils;

/**
 * Constants of the add-card form.
 */
public final class CardConsts {

    /** The card number's leading digits (the BIN) sent for the card-bin lookup. */
    public static final int CARD_BIN_CHECK_LEN = 6;

    private CardConsts() {
    }
}
