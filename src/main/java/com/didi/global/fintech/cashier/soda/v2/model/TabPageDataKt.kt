/*
 * Searches a tab's groups in order and returns the first selected item found; hasSelectedItem runs
 * the same check without fetching the item.
 */
@file:JvmName("TabPageDataKt")

package com.didi.global.fintech.cashier.soda.v2.model

fun TabPageData.getSelectedItem(): PayMethodItemData?{
    var selectItem: PayMethodItemData?;
    this.groupDataLst.forEach {
        selectItem = it.getSelectedItem();
        if(selectItem != null){
            return selectItem;
        }
    }
    return null;
}


fun TabPageData.hasSelectedItem(): Boolean{
    return this.groupDataLst.any { it.hasSelectedItem() }
}
