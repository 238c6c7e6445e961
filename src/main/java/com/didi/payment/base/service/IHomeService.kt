package com.didi.payment.base.service

/**
 * The wallet home module (a DRouter service): whether a page is one of its own, its loading, and
 * where the home was opened from.
 */
interface IHomeService : IModuleService {
    fun getWalletMainListActivity(): Class<*>

    /** Source code the home was opened with. */
    fun getSource(): String

    /** Page name of that source, for tracking. */
    fun getSourceFromHome(): String
}
