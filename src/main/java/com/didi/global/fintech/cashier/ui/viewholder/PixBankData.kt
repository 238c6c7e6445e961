package com.didi.global.fintech.cashier.ui.viewholder

import java.io.Serializable

/**
 * One bank cell of the Pix bank grid and lists.
 */
data class PixBankData(
    var orgId: String? = null,
    var orgName: String? = null,
    var orgLogo: String? = null
) : Serializable {

    companion object {
        /**
         * Fills an empty cell of the last grid row: it keeps its place but is not shown.
         */
        @JvmField
        val HOLDER = PixBankData()
    }
}
