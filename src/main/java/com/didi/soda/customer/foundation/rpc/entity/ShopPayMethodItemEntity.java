/*
 * Groups a shop's payment method items under a title, with an int style code and a hasMore flag.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class ShopPayMethodItemEntity implements IEntity {

    private static final long serialVersionUID = -1072588121679691721L;

    /**
     * 标题
     */
    public String title;

    /**
     * 样式
     */
    public int style;

    public boolean hasMore;

    /**
     * item
     */
    public List<PayMethodItemEntity> items;

}
