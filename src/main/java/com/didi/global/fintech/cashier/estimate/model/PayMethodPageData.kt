/*
 * Holds a payment-method page's config, groups, flat item list and pending clicked item.
 */
package com.didi.global.fintech.cashier.estimate.model

class PayMethodPageData {
    var cfgData: PayMethodCfgData? = null
    //各组的数据
    var groupDataLst: ArrayList<PayMethodGroupData>? = null
    var itemDataLst: ArrayList<PayMethodItemData> = ArrayList()

    //支付方式界面待处理的点击项
    var pendingClkItem: PayMethodItemData? = null
}
