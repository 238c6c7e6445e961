/*
 * Turns a pay-info response into the PageData that drives the payment-method pager. It first
 * builds one tab per entry in the show-info tab config. It then fills each tab with the payment
 * groups whose tabId matches, and logs an exception event for every group without a tab id. When
 * no tabs were configured, a single "default_tab" receives every group instead. The finished
 * PageData is passed through SodaHandlerChain before it is returned.
 */
package com.didi.global.fintech.cashier.soda.v2

import android.text.TextUtils
import androidx.annotation.RestrictTo
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.model.net.response.PaymentGroup
import com.didi.global.fintech.cashier.model.net.response.TabItemInfo
import com.didi.global.fintech.cashier.soda.handler.SodaHandlerChain
import com.didi.global.fintech.cashier.soda.v2.model.PageData
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodGroupData
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.TabPageData

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object PageDataParser {

    /**
     * Builds one group with the given position index, copying the header fields only when both the
     * common config and its header data are present; each payment goes to hideItemLst when
     * isFolded is true and to showItemLst otherwise (false or null).
     */
    private fun convertGroupData(index: Int, srcData: PaymentGroup): PayMethodGroupData {
        val data = PayMethodGroupData(index)
        data.name = srcData.name
        srcData.groupCommonCfg?.apply {
            groupHeaderData?.apply {
                data.title = title
                data.logoUrl = logoUrl
                data.status = status
            }
        }
        // A null payments list leaves both item lists empty.
        srcData.payments?.forEach { item ->
            when (item.isFolded) {
                true -> data.hideItemLst.add(convertItemData(item))
                else -> data.showItemLst.add(convertItemData(item))
            }
        }

        return data
    }

    private fun convertItemData(srcData: Payment): PayMethodItemData {
        val data = PayMethodItemData()
        data.itemType = srcData.type
        // A missing channel id becomes 0, so callers cannot tell "absent" from a real 0.
        data.channelId = srcData.channelId ?: 0
        data.iconUrl = srcData.icon
        data.title = srcData.display
        data.subTitle = srcData.subheadDisplay
        data.balanceDisplay = srcData.balanceDisplay
        data.selected = srcData.selected
        data.disabled = srcData.disabled
        data.isSigned = srcData.isSigned
        data.isFolded = srcData.isFolded
        data.extraInfo = srcData.extraInfo
        data.cardBrands = srcData.cardBrands
        data.balanceInfo = srcData.balanceInfo
        data.selectAction = srcData.selectAction
        data.guideInfo = srcData.guideInfo
        data.addPaymentInfo = srcData.addPaymentInfo
        data.marketExt = srcData.marketExt
        // 优惠标签
        if (!srcData.tags.isNullOrEmpty()) {
            data.discountTags = ArrayList()
            srcData.tags?.forEach {
                it.message?.let { message ->
                    data.discountTags?.add(message)
                }
            }
        }
        return data
    }

    private fun convertTabItemData(srcData: TabItemInfo): TabPageData {
        val data = TabPageData()
        data.tabId = srcData.tabId
        data.tabName = srcData.tabName
        data.tabDesc = srcData.tabDesc
        data.tabEmptyInfo = srcData.tabEmptyInfo
        return data
    }


    /**
     * Tabs keep their config order, and groups inside a tab keep response order with a fresh
     * 0-based index per tab; for groups A(t1), B(t2), C(t1), tab t1 gets A at 0 and C at 1, while
     * t2 gets B at 0.
     */
    fun convert(payInfoResponse: PayInfoResponse): PageData {
        val data = PageData()
        data.navTitle = payInfoResponse.showInfo?.naviTitle
        data.bottomBtnTxt = payInfoResponse.showInfo?.payButton
        data.payButtonEnable = payInfoResponse.showInfo?.payButtonEnable ?: false
        payInfoResponse.showInfo?.tabConfig?.tabs?.forEach {
            val tabItemData = convertTabItemData(it)
            data.tabs.add(tabItemData)
        }

        // A group is added to every tab whose id equals its tabId, so duplicate tab ids receive
        // the same groups. When tabs exist, a group matching none of them, including one with an
        // empty tabId, appears in no tab.
        data.tabs.forEach { tabPageData ->
            payInfoResponse.paymentGroups?.filter {
                it.groupCommonCfg?.tabId == tabPageData.tabId
            }?.forEachIndexed { index, paymentGroup ->
                tabPageData.groupDataLst.add(convertGroupData(index, paymentGroup))
            }
        }

        // A group with a null or empty tabId is only reported here and is not moved anywhere.
        payInfoResponse.paymentGroups?.forEach {
            val id = it.groupCommonCfg?.tabId
            if (TextUtils.isEmpty(id)) {
                CashierOmegaSDK.trackExceptionEvent("scene_soda_paysel", "group_tab_id = null, group_name = ${it.name ?: ""} ")
            }
        }

        // This fallback runs only when the config produced no tabs. Every group is then kept
        // regardless of its tabId, indexed 0..n-1 in response order.
        if (data.tabs.isEmpty()) {
            CashierOmegaSDK.trackExceptionEvent("scene_soda_paysel", "show_info.group_tab_config.tabs==null")
            val defaultTabPageData = TabPageData()
            defaultTabPageData.tabId = "default_tab"
            payInfoResponse.paymentGroups?.forEachIndexed { index, paymentGroup ->
                defaultTabPageData.groupDataLst.add(convertGroupData(index, paymentGroup))
            }
            data.tabs.add(defaultTabPageData)
        }

        // The handler chain sees the fully assembled tabs, including the default tab, so any
        // changes it makes are what the caller receives.
        SodaHandlerChain.process(data)
        return data
    }
}
