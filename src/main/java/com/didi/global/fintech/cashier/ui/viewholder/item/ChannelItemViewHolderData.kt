package com.didi.global.fintech.cashier.ui.viewholder.item

/**
 * One channel row of the cashier page, as IGlobalCashierThirdChannelViewBinder's clicks hand it.
 */
class ChannelItemViewHolderData
