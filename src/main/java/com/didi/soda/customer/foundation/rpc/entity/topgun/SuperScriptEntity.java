/*
 * A corner or title tag of a shop or dish: its text, background colours (two or more make a
 * gradient at the given angle), an icon (a string-resource name, or an image url), an image, a
 * link, and whether it is a price-parity tag (old or new style).
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

import java.util.List;

public class SuperScriptEntity implements IEntity {

    private static final long serialVersionUID = 3841207781560839116L;

    public String content;
    public List<String> bgColor;
    public Integer angle;
    /** 0 is the plain text style of the shop card's corner tag. */
    public int style;
    public String icon;
    public String iconUrl;
    public String imgUrl;
    public String link;
    public Boolean isParityTag;
    public Boolean isNewParityTag;

    public String getContent() {
        return content;
    }

    public List<String> getBgColor() {
        return bgColor;
    }

    public Integer getAngle() {
        return angle;
    }

    public int getStyle() {
        return style;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
