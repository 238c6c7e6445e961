package com.didi.global.fintech.cashier.ui.theme

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.user.facade.CashierFacade

/**
 * The cashier's page theme, by the app the host initialised the cashier for: Brazil 99 (orange)
 * or global (blue).
 */
object CashierThemeManager {

    val curThemeResId: Int
        get() = if (CashierFacade.getInstance().theme.brazil()) R.style.GlobalCashierActivityTheme_for_99
        else R.style.GlobalCashierActivityTheme_for_global

    /**
     * The same theme over a see-through window, for flows without a page of their own.
     */
    val curTransparentThemeResId: Int
        get() = if (CashierFacade.getInstance().theme.brazil()) R.style.GlobalCashierActivityTheme_for_99_transparent
        else R.style.GlobalCashierActivityTheme_for_global_transparent

    @JvmStatic
    fun initTheme(activity: Activity) {
        activity.setTheme(curThemeResId)
    }

    /**
     * Inflates views (e.g. of a dialog) in the cashier theme whatever the host's theme is.
     */
    @JvmStatic
    fun getContextThemeWrapper(context: Context): Context = ContextThemeWrapper(context, curThemeResId)
}
