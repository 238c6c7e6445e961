/*
 * Page-level model that holds the navigation title, the bottom button text and flags, and the tabs
 * whose pay-method groups fill the page.
 */
package com.didi.global.fintech.cashier.soda.v2.model

import java.io.Serializable

class PageData : Serializable {

    /**
     * navigation title
     */
    var navTitle: String? = null

    /**
     * Content of the text button at the bottom of the page
     */
    var bottomBtnTxt: String? = null

    var payButtonEnable = false


    var isBtnUILessPageStyle = false


    var tabs = mutableListOf<TabPageData>()



    /**
     * Tabs are shown only when there is more than one tab
     */
    fun isShowTab():Boolean {
        // An empty list or a single tab both return false.
        return tabs.size > 1
    }

}
