/*
 * Hears the SKU page counter's minus and plus for an item.
 */
package com.didi.soda.customer.widget.goodsV2;

public interface PurchaseActionListener {

    void onSubtract(String goodsId, String itemUniqKey);

    void onAdd(String goodsId, String itemUniqKey, String mduId);
}
