package com.didi.global.fintech.cashier.ui.viewholder.divider

/**
 * Space of gap pixels between the rows of the installment plan list, none above the first.
 */
class BnplGapDecoration(gap: Int) : LinearLayoutGapDecoration(0, gap)
