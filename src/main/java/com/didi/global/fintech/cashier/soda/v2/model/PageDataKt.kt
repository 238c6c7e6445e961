/*
 * Finds the selected payment method across a page's tabs in order, delegating each tab's search to
 * the TabPageData extensions.
 */
@file:JvmName("PageDataKt")

package com.didi.global.fintech.cashier.soda.v2.model

fun PageData.getSelectedItemFromApi() : PayMethodItemData? {
    var selectItem: PayMethodItemData?;
    this.tabs.forEach {
        selectItem = it.getSelectedItem()
        if(selectItem != null){
            return selectItem;
        }
    }
    return null;
}

fun PageData.getSelectedTabIndexFromApi() : Int {
    this.tabs.forEachIndexed { index, it ->
        if(it.hasSelectedItem()){
            return index;
        }
    }
    // No selection falls back to tab index zero.
    return 0;
}
