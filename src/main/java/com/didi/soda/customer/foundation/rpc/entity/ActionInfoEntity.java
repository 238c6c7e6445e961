/*
 * What the user tapped to open a shop, sent with the shop request: the item's id and the kind of
 * tap (2 a tap on the item, 3 on its button, 4 a cart reopened from an old order).
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class ActionInfoEntity implements IEntity {

    private static final long serialVersionUID = -2148367455210785326L;

    private String itemId;
    private int type;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
