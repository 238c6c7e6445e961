/*
 * One dish of a past order as the order history shows it: its picture and name.
 */
package com.didi.soda.customer.foundation.rpc.entity.order;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

public class ItemInfoItemEntity implements IEntity {

    private static final long serialVersionUID = -1742356611183275624L;

    public String headImg;
    public String itemName;
}
