package com.didi.payment.ut

/**
 * Name of the fintech page now on top, shared by tracking and the web bridge ("curPageName").
 */
object PageNameMgr {

    @Volatile
    private var curPageName: String = ""

    @JvmStatic
    fun updateCurPageName(pageName: String?) {
        curPageName = pageName ?: ""
    }

    @JvmStatic
    fun getPubPage(): String = curPageName
}
