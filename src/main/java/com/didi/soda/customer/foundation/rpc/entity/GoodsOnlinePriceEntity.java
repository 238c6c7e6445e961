/*
 * Carries an item's total and favour prices, both as ints and as display strings, plus flags that
 * hide each.
 */
package com.didi.soda.customer.foundation.rpc.entity;

public class GoodsOnlinePriceEntity implements IEntity {
    private static final long serialVersionUID = -7275432315998230640L;

    public String itemTotalPriceDisplay;

    public int itemTotalPrice;

    public String itemFavorPriceDisplay;

    public int itemFavorPrice;

    public String cartPriceDescRight = "";

    public boolean hideTotalPrice = false;

    public boolean hideFavorPrice = false;

    /**
     * Returns true when there is no discount to show, e.g. total 1000 and favour 1000 gives true,
     * total 1200 and favour 1000 gives false.
     */
    public boolean isHideOriginPrice() {
        return itemTotalPrice <= itemFavorPrice;
    }
}
