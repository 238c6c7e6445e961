/*
 * A short label the server sends for a shop or dish (tag, tip, rating, fulfillment line): its
 * text, text and background colours (bgColor with two or more entries is a gradient), an icon
 * (a string-resource name, or an image url) and an image.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class PromptEntity implements IEntity {

    private static final long serialVersionUID = 5370923358106497431L;

    public String content;
    public String fontColor;
    public String backColor;
    public List<String> bgColor;
    public String icon;
    public String iconUrl;
    public String imgUrl;
    /** 1 marks a platform (union) coupon, shown with the coupon badge. */
    public int platformCouponType;
    /** The kind of tag (e.g. 501, lowest price). */
    public int tagType;

    public String getContent() {
        return content;
    }

    public String getBackColor() {
        return backColor;
    }
}
