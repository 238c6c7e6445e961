package com.didi.global.fintech.cashier.core.adapter

import com.didi.global.fintech.cashier.ui.viewholder.adapter.InstallmentVerticalAdapter

/**
 * The installment pickers' plan list is the cashier's vertical installment list.
 */
typealias PlansAdapter = InstallmentVerticalAdapter
