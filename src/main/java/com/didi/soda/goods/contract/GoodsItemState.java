/*
 * The sale state of a goods item as its pages show it.
 */
package com.didi.soda.goods.contract;

public enum GoodsItemState {
    FOR_SALE
}
