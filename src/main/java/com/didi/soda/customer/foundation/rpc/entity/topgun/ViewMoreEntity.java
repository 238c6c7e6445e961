/*
 * The "view more" card at the end of a shop row: its icon, text and content, and the link it opens.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

public class ViewMoreEntity implements IEntity {

    private static final long serialVersionUID = 3885110193594255408L;

    public String icon;
    public String text;
    public String content;
    public String url;

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
