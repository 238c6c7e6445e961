/*
 * What a goods row knows of the item's sale: its state (on sale unless the page says otherwise).
 */
package com.didi.soda.goods.contract;

public class GoodsAmountModel {
    public GoodsItemState goodsItemState = GoodsItemState.FOR_SALE;
}
