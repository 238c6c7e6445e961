/*
 * Describes a shop surcharge notice made of a title, body text and an image URL, all strings.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class SurchargeShopDescEntity implements IEntity {

    private static final long serialVersionUID = -8202047654411255155L;

    /**
     * 加价标题
     */
    public String title;

    /**
     * 加价内容
     */
    public String content;

    /**
     * 加价图片
     */
    public String imgUrl;
}
