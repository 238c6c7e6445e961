/*
 * Picks the UI module that renders each payment-method group or item, choosing by the data passed
 * in. A group with a logo URL gets the main group module and any other group gets the other one.
 * Items are checked in a fixed order: bind-channel entries, then the wallet channel, then credit
 * card, with a fallback for the rest. Each chosen module is created with the caller's activity and
 * parent view.
 */
package com.didi.global.fintech.cashier.soda.v2.module.factory

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodGroupData
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.ext.isBindChannel
import com.didi.global.fintech.cashier.soda.v2.module.base.GroupBaseModule
import com.didi.global.fintech.cashier.soda.v2.module.group.MainGroupModule
import com.didi.global.fintech.cashier.soda.v2.module.group.OtherGroupModule
import com.didi.global.fintech.cashier.soda.v2.module.item.AddChannelItemModule
import com.didi.global.fintech.cashier.soda.v2.module.item.BalanceItemModule
import com.didi.global.fintech.cashier.soda.v2.module.item.CardItemModule
import com.didi.global.fintech.cashier.soda.v2.module.item.OtherItemModule
import com.didi.payment.base.ui.module.BizModule

object GroupModuleFactory {

    fun getGroupModule(
        activity: FragmentActivity,
        parentView: ViewGroup,
        groupData: PayMethodGroupData
    ): GroupBaseModule {
        // A null logo URL and an empty one both fall through to OtherGroupModule.
        return if (groupData.logoUrl.isNullOrEmpty().not()) {
            MainGroupModule.create(activity, parentView)
        } else {
            OtherGroupModule.create(activity, parentView)
        }
    }

    fun getItemModule(
        activity: FragmentActivity,
        parentView: ViewGroup,
        data: PayMethodItemData
    ): BizModule<PayMethodItemData> {
        // The bind check runs before any channel id comparison, so a bind entry carrying the
        // wallet or card channel id still gets AddChannelItemModule.
        return if (data.isBindChannel()) {
            AddChannelItemModule.create(activity, parentView)
        } else if (data.channelId == CashierPayChannel.CHANNEL_99_WALLET) {
            BalanceItemModule.create(activity, parentView)
        } else if (data.channelId == CashierPayChannel.CHANNEL_CREDIT_CARD) {
            CardItemModule.create(activity, parentView)
        } else {
            // Any channel id not matched above, including unknown ones, lands here.
            OtherItemModule.create(activity, parentView)
        }
    }
}
