/*
 * Serializable group of payment methods split into a shown list and a hidden list; selection
 * lookups search showItemLst before hideItemLst.
 */
package com.didi.global.fintech.cashier.soda.v2.model

import java.io.Serializable

class PayMethodGroupData(index : Int): Serializable {

    //Group角标
    var index: Int = index

    var logoUrl: String? = null
    var title: String? = null
    var showItemLst: MutableList<PayMethodItemData> = mutableListOf();

    var hideItemLst: MutableList<PayMethodItemData> = mutableListOf();

    var isClkShowAll: Boolean = false;

    var name: String? = null

    var status : Int = 0
}
