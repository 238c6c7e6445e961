/*
 * Installs window-inset listeners that turn system bar sizes into view padding.
 * applySystemBarInsets pads the top and/or bottom edges with the system bar insets and keeps the
 * left and right padding. setupEdgeToEdge lets a dialog draw behind the system bars and pads its
 * root view's bottom by the navigation bar height. Both listeners return the insets unchanged, so
 * child views still receive them.
 */
@file:JvmName("ViewKtxKt")

package com.didi.payment.wallet.global.exts

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

fun View.applySystemBarInsets(applyTop: Boolean = false, applyBottom: Boolean = false) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        applySystemBarPadding(applyTop, applyBottom, v, insets)
    }
}

private fun applySystemBarPadding(
    applyTop: Boolean,
    applyBottom: Boolean,
    v: View,
    insets: WindowInsetsCompat
): WindowInsetsCompat {
    val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
    // An edge that is not requested is set to 0, which overwrites any padding it had. For example,
    // applyTop=true with a bar top of 63 px gives top 63 and bottom 0.
    val top = if (applyTop) systemBars.top else 0
    val bottom = if (applyBottom) systemBars.bottom else 0
    v.setPadding(v.paddingLeft, top, v.paddingRight, bottom)
    return insets
}

private fun applyNavigationBarPadding(
    v: View,
    insets: WindowInsetsCompat
): WindowInsetsCompat {
    val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
    v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, navigationBars.bottom)
    return insets
}

fun AppCompatDialog.setupEdgeToEdge(rootLayoutId: Int) {
    // If the dialog has no window, or rootLayoutId matches no view, the function returns and
    // installs nothing.
    val window = window ?: return
    WindowCompat.setDecorFitsSystemWindows(window, false)
    val rootView = findViewById<View>(rootLayoutId) ?: return
    ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
        applyNavigationBarPadding(v, insets)
    }
}
