/*
 * Holds display data for one activity tag: style, angle, countdown end, text and colour lists,
 * image, icon and rich text.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class ActTagEntity implements IEntity {
    private static final long serialVersionUID = -6522177584874762900L;
    public int style;
    public int angle;
    public long countDownEndTime;
    public List<String> contentArray;
    public List<String> bgColor;
    public String content = "";    // 动态样式必传。 兼容清零时为空的情况
    public String imgUrl;
    public String icon;
    public String richText;
}
