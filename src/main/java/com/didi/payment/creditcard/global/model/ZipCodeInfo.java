package com.didi.payment.creditcard.global.model;

import java.io.Serializable;

/**
 * The billing ZIP code kept with a card (CancelCardParam.zipCodeInfo), shown on its detail page
 * when showZipCode is set.
 */
public class ZipCodeInfo implements Serializable {
    public String zipCode;
}
