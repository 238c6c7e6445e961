package com.didi.payment.ut

/**
 * A fintech page that reports its page name to [PageNameMgr]. Pages that report their name
 * themselves (e.g. a Flutter host that learns it later) return true from [ignorePageUt].
 */
interface IFinPageUtHost {

    fun getPageName(): String = javaClass.simpleName

    fun ignorePageUt(): Boolean = false
}
