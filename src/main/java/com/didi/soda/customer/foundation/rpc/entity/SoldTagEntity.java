/*
 * Holds the sold-count label for an item: its text and a small icon.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class SoldTagEntity implements IEntity {

    private static final long serialVersionUID = -1840075283501780833L;

    /**
     * 已售文本
     */
    public String content;

    /**
     * 已售小icon
     */
    public String icon;

}
