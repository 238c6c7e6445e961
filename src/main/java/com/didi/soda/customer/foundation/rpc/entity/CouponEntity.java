/*
 * One coupon of a pop-up: its ids and type (businessCouponType 1: a store's coupon, else the
 * platform's), its logo, texts, expiry time (ms) and its button (btn, a link to use it).
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class CouponEntity implements IEntity {
    private static final long serialVersionUID = 1L;

    public String couponId;
    public int couponType;
    public String batchId;
    public int businessCouponType;
    /** Union pack: the coupon's business (food, delivery, ...) and its platform meal-coupon type. */
    public int couponBusinessType;
    public int platformMealCouponType;
    public String rlCustomLogo;
    public String discountDesc;
    public String secondDesc;
    public long expireTime;
    public BtnEntity btn;

    public static class BtnEntity implements IEntity {
        private static final long serialVersionUID = 1L;

        public String text;
        public String redirectUrl;
    }
}
