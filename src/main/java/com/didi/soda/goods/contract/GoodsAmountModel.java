/*
 * What a goods row or the SKU page's counter knows of the item's sale: its state (on sale unless
 * the page says otherwise), the item (goodsId), the amount chosen, the least that may be bought,
 * the most one order may hold (maxCount, 0: no limit) and what is left in stock (-1: no limit).
 */
package com.didi.soda.goods.contract;

public class GoodsAmountModel {
    public GoodsItemState goodsItemState = GoodsItemState.FOR_SALE;
    public String goodsId;
    public int amount = 1;
    public int minAmount = 1;
    public int maxCount;
    public int stock = -1;

    public int getAmount() {
        return amount;
    }

    public boolean isAtMinimum() {
        return amount <= minAmount;
    }

    public boolean reachedMaxCount() {
        return maxCount > 0 && amount >= maxCount;
    }

    public boolean reachedStockLimit() {
        return stock >= 0 && amount >= stock;
    }
}
