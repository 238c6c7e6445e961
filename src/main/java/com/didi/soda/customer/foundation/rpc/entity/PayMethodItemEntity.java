/*
 * Holds one payment method entry, shown as an icon URL plus a text title.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class PayMethodItemEntity implements IEntity {

    private static final long serialVersionUID = -8355483828630754749L;

    /**
     * 图标URL
     */
    public String icon;

    /**
     * 文本内容
     */
    public String title;
}
