/*
 * Picks the Android style resource for the membership screens from the theme that
 * Membership.getTheme() reports, and applies it to an Activity or wraps a Context with it. Both
 * entry points resolve the style on each call, so they follow the current theme.
 */
package com.didi.global.fintech.membership.theme

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper

import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.membershiplogin.membership_user.ThemeType

import kotlin.jvm.JvmStatic

object ThemeManager {

    @JvmStatic
    fun getContextThemeWrapper(context: Context): Context {
        // Wrapping leaves the given context's own theme unchanged; only views inflated from the
        // returned context get the membership style.
        return ContextThemeWrapper(context, getThemeStyle())
    }

    fun initTheme(activity: Activity) {
        activity.setTheme(getThemeStyle())
    }

    fun getThemeStyle(): Int {
        // With no else branch, this when expression compiles only while it covers every ThemeType
        // value, so a new theme needs a style here.
        return when (Membership.getTheme()) {
            ThemeType.THEME_GLOBAL_SODA -> R.style.MmbGlobalCashierActivityTheme_for_global_soda
            ThemeType.THEME_GLOBAL_SODA_RIDER -> R.style.MmbGlobalCashierActivityTheme_for_global_soda_rider
            ThemeType.THEME_LATOUR -> R.style.MmbGlobalCashierActivityTheme_for_latour
            ThemeType.THEME_GLOBAL -> R.style.MmbGlobalCashierActivityTheme_for_global
            ThemeType.THEME_GLOBAL_DRIVER -> R.style.MmbGlobalCashierActivityTheme_for_global_driver
            ThemeType.THEME_99 -> R.style.MmbGlobalCashierActivityTheme_for_99
            ThemeType.THEME_99_DRIVER -> R.style.MmbGlobalCashierActivityTheme_for_99_driver
            ThemeType.THEME_CASHLOAN -> R.style.MmbGlobalCashierActivityTheme_for_cash_loan
        }
    }
}
