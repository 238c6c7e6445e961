/*
 * One choice of a goods item's content group (a size, a topping), as the item's detail sends it:
 * its id, name, description, added price (in the currency's smallest unit) with a promotion price
 * when one runs, its picture and its tags; soldStatus 1 is on sale, 2 sold out. A multi-level
 * choice has content groups of its own (contents), picked on its own page.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class GoodsSubItemEntity implements IEntity {

    private static final long serialVersionUID = 2206871640785346263L;

    public String subItemId;
    public String name;
    public String desc;
    public long price;
    public long promotionPrice = -1;
    public String currency;
    public String headImg;
    public int soldStatus;
    public List<ItemTagEntity> tags;
    public List<GoodsContentEntity> contents;

    /** A tag shown beside a choice, such as "Recommended". */
    public static class ItemTagEntity implements IEntity {

        private static final long serialVersionUID = -1787113958226716383L;

        public String content;
        public String fontColor;
        public String bgColor;
    }
}
