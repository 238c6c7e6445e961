/*
 * Serializable model for one tab: its name, id, description, empty-state info and pay-method
 * groups, plus its render state.
 */
package com.didi.global.fintech.cashier.soda.v2.model

import com.didi.global.fintech.cashier.model.net.response.TabItemEmptyInfo
import java.io.Serializable

class TabPageData: Serializable {

    /**
     * tab name
     */
    var tabName: String? = null

    var tabId: String? = null

    var tabDesc: String? = null

    var tabEmptyInfo: TabItemEmptyInfo? = null

    /**
     * Starts empty and is never null.
     */
    var groupDataLst = mutableListOf<PayMethodGroupData>()

    //该tab对应的pm是否首次渲染
    var isFirstShow: Boolean = true

    var pendingItemData: PayMethodItemData? = null

}
