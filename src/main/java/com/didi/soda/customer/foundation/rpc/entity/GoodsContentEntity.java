/*
 * One content group of a goods item (a size to pick, toppings to add), as the item's detail sends
 * it: its id and title, whether several choices may be picked, how many must (minCount; 0 is
 * optional) and may (maxCount) be picked, and its choices; in a group with isSelectAmount each
 * choice takes an amount, and the amounts count toward those numbers.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import java.util.List;

public class GoodsContentEntity implements IEntity {

    private static final long serialVersionUID = -3674517965249268177L;

    public String contentId;
    public String title;
    public boolean isMultiple;
    public int minCount;
    public int maxCount;
    public boolean isSelectAmount;
    public List<GoodsSubItemEntity> subItems;
}
