/*
 * Chooses which module to build for one pay-method group and for one pay-method item.
 * getGroupModule picks a group container from the group's config and a feature switch.
 * getItemModule picks an item module from the item's channel id. Each module is created on the
 * given activity and parent view, and binding data to it is left to the caller.
 */
package com.didi.global.fintech.cashier.estimate.module.factory

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.estimate.model.PayMethodGroupData
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.module.base.GroupBaseModule
import com.didi.global.fintech.cashier.estimate.module.group.MainGroupModule
import com.didi.global.fintech.cashier.estimate.module.group.MainGroupModuleV2
import com.didi.global.fintech.cashier.estimate.module.group.OtherGroupModule
import com.didi.global.fintech.cashier.estimate.module.item.AddCardItemModule
import com.didi.global.fintech.cashier.estimate.module.item.BalanceItemModule
import com.didi.global.fintech.cashier.estimate.module.item.CardItemModule
import com.didi.global.fintech.cashier.estimate.module.item.OtherItemModule
import com.didi.global.fintech.cashier.estimate.utils.PaySelUtils
import com.didi.payment.base.ui.module.BizModule

object GroupModuleFactory {
    fun getGroupModule(
        activity: FragmentActivity,
        parentView: ViewGroup,
        groupData: PayMethodGroupData
    ): GroupBaseModule {
        val groupCommonCfg = groupData.groupCommonCfg
        // A group with no config, or whose header logo URL is null or empty, falls back to
        // OtherGroupModule, so the two header-bearing modules only ever receive groups that have a
        // logo.
        if (groupCommonCfg == null
            || groupCommonCfg.groupHeaderData?.logoUrl.isNullOrEmpty()
        ) {
            return OtherGroupModule.create(activity, parentView)
        }

        // Both branches pass the same arguments and differ only in the layout and styling that the
        // chosen class applies.
        return if (PaySelUtils.isOpen99BalanceOpt) {
            MainGroupModuleV2.create(activity, parentView)
        } else {
            MainGroupModule.create(activity, parentView)

        }
    }

    fun getItemModule(
        activity: FragmentActivity,
        parentView: ViewGroup,
        data: PayMethodItemData
    ): BizModule<PayMethodItemData> {


        // channelId: 0 添加卡, 150 卡, 190 余额
        return when (data.channelId) {
            CashierPayChannel.CHANNEL_ADD_CARD -> AddCardItemModule.create(activity, parentView)
            CashierPayChannel.CHANNEL_CREDIT_CARD -> CardItemModule.create(activity, parentView)
            CashierPayChannel.CHANNEL_99_WALLET -> BalanceItemModule.create(activity, parentView)
            else -> {
                // Any channel id not matched above, including an unknown one, gets the generic
                // OtherItemModule rather than an error.
                OtherItemModule.create(activity, parentView)
            }
        }
    }

}
