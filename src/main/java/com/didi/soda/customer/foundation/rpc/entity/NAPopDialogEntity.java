/*
 * A native pop-up as the server sends it: its id, the trigger it answers (1: the home page), an
 * optional scratch card over its coupons, and its content (info).
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class NAPopDialogEntity implements IEntity {
    private static final long serialVersionUID = 1L;

    public String id;
    public int trigger;
    /** 1: the coupons come under a scratch card. */
    public int scratchCard;
    public String scratchCardEffectText;
    public InfoEntity info;

    public static class InfoEntity implements IEntity {
        private static final long serialVersionUID = 1L;

        /** 10: coupon list, 11: two-column coupon grid, 20: union pack; any other: the coupon template. */
        public int templateType;
        /** 5: the daily style. */
        public int popupStyle = -1;
        public String skinUrl;
        public String iconUrl;
        public String title;
        public String subTitle;
        /** The union pack's corner tag: its text (rich text) and background colour. */
        public TipTagEntity tipTag;
        /** The union pack's price button: btnText the price to pay, btnSubText the original price. */
        public String btnText;
        public String btnSubText;
        public String btnUrl = "";
        public String couponProductId;
        public String couponActId;
        public String recId;
        public List<CouponEntity> couponList;
    }

    public static class TipTagEntity implements IEntity {
        private static final long serialVersionUID = 1L;

        public String content;
        public String color;
    }
}
