/*
 * Keeps the payment-method page state for the Soda cashier screen and turns item clicks into
 * one-shot events. updateData builds a PageData off the main thread, attaches any pending clicked
 * item to a tab, copies remembered UI flags from the previous PageData, stores the result and
 * posts it through bizDataLD. The tab and item queries then read that stored pageData. Tracking
 * calls read SodaPayMethodUT.curTabId, so onTabClick and updateData set it before they track.
 */
package com.didi.global.fintech.cashier.soda.v2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.didi.global.fintech.cashier.estimate.base.SodaClkAction
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse
import com.didi.global.fintech.cashier.soda.utils.SodaPayMethodUtils
import com.didi.global.fintech.cashier.soda.v2.model.PageData
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.ext.getClkAction
import com.didi.global.fintech.cashier.soda.v2.model.getSelectedItemFromApi
import com.didi.global.fintech.cashier.soda.v2.model.getSelectedTabIndexFromApi
import com.didi.global.fintech.cashier.soda.v2.model.hasSelectedItem
import com.didi.global.fintech.cashier.soda.v2.utils.SodaPayMethodUT
import com.didi.global.fintech.cashier.ui.base.vm.CashierBaseVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SodaPayMethodVM(application: Application) : CashierBaseVM(application) {

    companion object {

        /**
         * Returns the instance scoped to owner, so screens sharing one owner share the same
         * pageData and events.
         */
        fun get(owner: ViewModelStoreOwner): SodaPayMethodVM {
            return ViewModelProvider(owner).get(SodaPayMethodVM::class.java)
        }
    }

    /**
     * Written only by updateData's coroutine and null until the first update finishes, so every
     * query falls back to "", false, or true for isEmptyTab.
     */
    private var pageData: PageData? = null

    // 待处理的点击项，在下次数据更新后赋给包含同一渠道的Tab
    var pendingClickedItemData: PayMethodItemData? = null

    private val _bizDataLD = MutableLiveData<PageData>()
    val bizDataLD: LiveData<PageData> = _bizDataLD

    /**
     * Each of these is set with value, so doItemClick and doChannelGuideClick must run on the main
     * thread.
     */
    val onClkArrowEvent = MutableLiveData<Event<PayMethodItemData>>()
    val onClkSelectEvent = MutableLiveData<Event<PayMethodItemData>>()
    val onClkTopUpEvent = MutableLiveData<Event<PayMethodItemData>>()
    val onClkGuideEvent = MutableLiveData<Event<PayMethodItemData>>()

    override fun loadData() {

    }

    /**
     * 从旧数据中获取界面需要的记忆数据(如group有无“more channel " ,的isClkShowAll)，赋值到新数据里
     * @param newPageData 当前最新数据
     * @param oldPageData 前一次数据
     */
    private fun updateOldPageData2NewPageData(newPageData: PageData, oldPageData: PageData?) {
        // With no old data nothing is copied. Each new tab takes isFirstShow from the old tab
        // with the same tabId. isClkShowAll comes from the last old group with the
        // same name in any tab.
        val oldPageTabLst = oldPageData?.tabs
        newPageData.tabs.forEach { newTabData ->
            newTabData.groupDataLst.forEach { newGroupData ->
                if (oldPageTabLst != null) {
                    for (oldTabData in oldPageTabLst) {
                        if (oldTabData.tabId == newTabData.tabId) {
                            newTabData.isFirstShow = oldTabData.isFirstShow
                        }
                        for (oldPayMethodGroupData in oldTabData.groupDataLst) {
                            if (oldPayMethodGroupData.name == newGroupData.name) {
                                newGroupData.isClkShowAll = oldPayMethodGroupData.isClkShowAll
                            }
                        }
                    }
                }
            }
        }
    }

    fun onTabClick(index: Int, isChangeTab: Boolean) {
        // An out-of-range index gives null, so curTabId becomes "" and a tab change is tracked as
        // an empty tab.
        val tabPageData = pageData?.tabs?.getOrNull(index)
        SodaPayMethodUT.curTabId = tabPageData?.tabId ?: ""
        SodaPayMethodUT.trackPageTabCK()
        if (isChangeTab) {
            if (tabPageData==null || tabPageData.groupDataLst.isNullOrEmpty()) {
                SodaPayMethodUT.trackEmptyTabSW()
            } else {
                SodaPayMethodUT.trackModuleSW(tabPageData)
            }
        }
    }

    /**
     * 更新数据
     * @param srcData 原始数据
     * @param type 为0时上报页面曝光
     */
    fun updateData(srcData: PayInfoResponse, type: Int) {
        // Concurrent calls each launch separately, so whichever finishes last is stored and
        // posted. The steps after the IO build run back on the main dispatcher in this order:
        // pending item, then old flags, then replacing pageData.
        viewModelScope.launch {
            val newPageData = withContext(Dispatchers.IO) {
                SodaPayMethodUtils.newPageData(srcData)
            }
            setPendingClickedItemData(newPageData)
            updateOldPageData2NewPageData(newPageData, this@SodaPayMethodVM.pageData)
            pageData = newPageData
            if (type == 0) {
                SodaPayMethodUT.trackPageSW()

                // A null selected index falls back to tab 0, and an index with no tab tracks an
                // empty tab.
                val tabIndexIndex = pageData?.getSelectedTabIndexFromApi()?:0
                val tabPageData = pageData?.tabs?.getOrNull(tabIndexIndex)
                SodaPayMethodUT.curTabId = tabPageData?.tabId ?: ""
                if (tabPageData!=null && !tabPageData.groupDataLst.isNullOrEmpty()) {
                    SodaPayMethodUT.trackModuleSW(tabPageData)
                }else {
                    SodaPayMethodUT.trackEmptyTabSW()
                }

            }
            // Posting the freshly built object means observers get the same instance that pageData
            // now holds.
            _bizDataLD.postValue(newPageData)
        }
    }

    /**
     * Does nothing unless an item is pending and the page uses the button-less style. Otherwise
     * the pending item waits for a later update.
     */
    fun setPendingClickedItemData(pageData: PageData) {
        val pendingItem = pendingClickedItemData
        if (pendingItem == null) {
            return
        }
        if (!pageData.isBtnUILessPageStyle) {
            return
        }
        // Each group's shown items are scanned before its hidden ones, and the first SELECT item
        // on the same channel wins. The pending item itself, not the matched one, goes onto that
        // tab.
        pageData.tabs.forEach { tabPageData ->
            tabPageData.groupDataLst.forEach { groupData ->
                groupData.showItemLst.forEach { payMethodItemData ->
                    if (SodaPayMethodUtils.isSameChannel(
                            payMethodItemData,
                            pendingItem
                        ) && payMethodItemData.getClkAction() == SodaClkAction.SELECT
                    ) {
                        tabPageData.pendingItemData = pendingItem
                        pendingClickedItemData = null
                        // forEach is inline, so this return leaves the whole method and stops the
                        // scan after the first match.
                        return
                    }
                }
                groupData.hideItemLst.forEach { payMethodItemData ->
                    if (SodaPayMethodUtils.isSameChannel(
                            payMethodItemData,
                            pendingItem
                        ) && payMethodItemData.getClkAction() == SodaClkAction.SELECT
                    ) {
                        tabPageData.pendingItemData = pendingItem
                        pendingClickedItemData = null
                        return
                    }
                }
            }
        }
    }

    val confirmBtnText: String get() = pageData?.bottomBtnTxt ?: ""

    val isBtnLessPageStyle: Boolean get() = pageData?.isBtnUILessPageStyle ?: false

    /**
     * The tracking call gets the item that the API data marks as selected together with the
     * clicked one. A NONE action is tracked but raises no event.
     */
    fun doItemClick(itemData: PayMethodItemData) {
        val selectItem = pageData?.getSelectedItemFromApi()
        SodaPayMethodUT.trackItemCK(selectItem, itemData)
        when (itemData.getClkAction()) {
            SodaClkAction.ARROW -> {
                onClkArrowEvent.value = Event(itemData)
            }
            SodaClkAction.SELECT -> {
                onClkSelectEvent.value = Event(itemData)
            }
            SodaClkAction.TOPUP -> {
                onClkTopUpEvent.value = Event(itemData)
            }
            SodaClkAction.NONE -> {}
        }
    }

    /**
     * The guide flag is passed to tracking, and the guide event fires whatever the item's click
     * action is.
     */
    fun doChannelGuideClick(itemData: PayMethodItemData) {
        val selectItem = pageData?.getSelectedItemFromApi()
        SodaPayMethodUT.trackItemCK(selectItem, itemData, true)
        onClkGuideEvent.value = Event(itemData)
    }

    /**
     * An unknown position or missing data counts as an empty tab.
     */
    fun isEmptyTab(position: Int): Boolean {
        val groupDataLst = pageData?.tabs?.getOrNull(position)?.groupDataLst
        return groupDataLst?.isEmpty() ?: true
    }

    fun hasSelectedItemInSelectedTab(position: Int): Boolean {
        val tabPageData = pageData?.tabs?.getOrNull(position)
        return tabPageData?.hasSelectedItem() ?: false
    }

    fun getTabNameByIndex(position: Int): String {
        return pageData?.tabs?.getOrNull(position)?.tabName ?: ""
    }
}
