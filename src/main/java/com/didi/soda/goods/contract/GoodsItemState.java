/*
 * The sale state of a goods item as its pages show it: on sale, sold out, taken off the menu, or
 * not to be bought because its shop is closed.
 */
package com.didi.soda.goods.contract;

public enum GoodsItemState {
    FOR_SALE, SOLD_OUT, OFF_SHELF, SHOP_CLOSED
}
