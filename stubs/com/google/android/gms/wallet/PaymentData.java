/*
 * Stands in for Google Pay's PaymentData (play-services-wallet, not served by a registry here):
 * what the payment sheet returns, as its JSON. This stand-in's client never returns one.
 */
package com.google.android.gms.wallet;

public final class PaymentData {

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData fromJson(String json) {
        return new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}
