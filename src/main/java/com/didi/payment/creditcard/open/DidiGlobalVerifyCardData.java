package com.didi.payment.creditcard.open;

import java.io.Serializable;

/**
 * The card a verification page checks again: its masked number and its index.
 */
public class DidiGlobalVerifyCardData {

    public static class VerifyCardParam implements Serializable {
        public String cardNo;
        public String cardIndex;
    }
}
