/*
 * Holds one card's details as a serializable set of public fields with no methods, including its
 * number, suffix, expiry, zip code info, channel manage data and sign action.
 */
package com.didi.payment.creditcard.global.model;

import com.didi.payment.creditcard.base.constant.Channel;

import java.io.Serializable;

public class CancelCardParam implements Serializable {
    /**
     * Starts at the international credit card channel, so a new instance does not carry the
     * undefined id zero unless a caller sets it.
     */
    public int channelId = Channel.CHANNEL_INTERNATIONAL_CREDIT_CARD;
    public String iconUrl;
    public String cardType;
    public String cardNo;
    public String cardName;
    public String cardSuffix;
    public String resourceId;
    public String cardIndex;
    public String fundingSource;
    public int expired;
    public String expiryDate;
    public boolean showZipCode;
    public ZipCodeInfo zipCodeInfo;
    public ChannelManage channelManage;
    public ChannelSignAction channelSignAction;
    public String cardTypeFullName;
    public String bizScope;
}
