/*
 * Finds a group's selected item, checking showItemLst first, so a selected shown item wins over a
 * selected hidden one.
 */
@file:JvmName("PayMethodGroupDataKt")

package com.didi.global.fintech.cashier.soda.v2.model

fun PayMethodGroupData.getSelectedItem(): PayMethodItemData? {
    return this.showItemLst.firstOrNull() {it.selected} ?: this.hideItemLst.firstOrNull() {it.selected};
}

fun PayMethodGroupData.hasSelectedItem(): Boolean{
    return this.showItemLst.any { it.selected } || this.hideItemLst.any { it.selected }
}
