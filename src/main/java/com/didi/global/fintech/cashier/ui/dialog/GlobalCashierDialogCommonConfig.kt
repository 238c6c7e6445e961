package com.didi.global.fintech.cashier.ui.dialog

import java.io.Serializable

/**
 * The texts of a cashier error dialog the server asks for: its title and the line under it.
 */
class GlobalCashierDialogCommonConfig(
    var title: String? = null,
    var subTitle: String? = null
) : Serializable
