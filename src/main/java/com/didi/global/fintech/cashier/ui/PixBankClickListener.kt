/*
 * Callbacks for a bank entry: one for the item, one for its logo; data may be null.
 */
package com.didi.global.fintech.cashier.ui

import com.didi.global.fintech.cashier.ui.viewholder.PixBankData

interface PixBankClickListener {

    fun onItemClick(data: PixBankData?)

    fun onLogoClick(data: PixBankData?)
}
