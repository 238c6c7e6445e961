/*
 * The tag under a dish or shop image: text, background colours (a gradient at angle when two or more), an image, and the end of the countdown it shows (ms, when set).
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class ImageBottomTagEntity implements IEntity {

    private static final long serialVersionUID = -2737695988081628453L;

    public String content;
    public List<String> color;
    public String backColor;
    public Integer angle;
    public String imgUrl;
    public String iconUrl;
    public Long countDownEndTime;
    public int tagType;
    public int platformCouponType;

    public String getContent() {
        return content;
    }
}
