/*
 * One coupon card of the home's coupon claim row, as the server sends it: its batch and coupon
 * ids, the coupon info the claim sends back, its type, whether the user has it, its texts, the
 * claim button's words and the picture shown once it is claimed. The row marks a card shown once
 * its show is tracked (exposed, read as isReceived), so that the show goes out once per card.
 */
package com.didi.soda.home.topgun.binder.model;

import java.io.Serializable;

public class CardModel implements Serializable {

    private String batchId;
    private String couponId;
    private String couponInfo;
    private int couponType;
    /** CouponReceiveStatus: 0 not claimed yet, 1 claimed. */
    private int receiveStatus;
    private String title;
    private String subtitle;
    private String buttonText;
    private String imageUrl;
    /** Set once the card's show was tracked. */
    private transient boolean exposed;

    public String getBatchId() {
        return batchId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    public int getCouponType() {
        return couponType;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The id a click or show is tracked by: the batch. */
    public String getCouponTrackId() {
        return batchId;
    }

    /** The tracking's second id: the coupon. */
    public String getCouponTrackExtra() {
        return couponId;
    }

    public boolean getExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    /** Whether the card's show was tracked already. */
    public boolean isReceived() {
        return exposed;
    }
}
