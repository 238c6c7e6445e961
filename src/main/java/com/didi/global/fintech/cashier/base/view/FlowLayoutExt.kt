/*
 * Extension functions that refill a FlowLayout with one child per non-empty entry, either logo
 * images or styled text tags. Each call clears all children first and hides the layout for a null
 * or empty list, so repeated calls never stack views.
 */
package com.didi.global.fintech.cashier.base.view

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.didi.global.fintech.cashier.lib.ui.utils.CashierUIUtils
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.payment.wallet_ui.layout.FlowLayout
import com.didi.payment.wallet_ui.text.WalletText

fun FlowLayout.updateSubImageView(logoUrlLst: List<String>?, width: Float = 18f, height: Float = 18f) {
    this.removeAllViews()
    if (logoUrlLst.isNullOrEmpty()) {
        this.visibility = View.GONE
        return
    } else {
        this.visibility = View.VISIBLE
    }
    // Shadows the dp parameters with pixel sizes, and every logo gets this same size.
    val width = CashierUIUtils.dp2px(this.context, width)
    val height = CashierUIUtils.dp2px(this.context, height)
    logoUrlLst.forEach {
        // Empty URLs are skipped, so a list holding only empty strings leaves the layout visible
        // but without children.
        if (!TextUtils.isEmpty(it)) {
            val image = ImageView(this@updateSubImageView.context)
            ViewUtils.setImage(image, it)
            this.addView(image, width, height)
        }
    }
}

fun FlowLayout.updateSubTextView(tags: List<String>?, fontSize: Float = 12f, textColor: String = "#13BF87") {
    this.removeAllViews()
    if (tags.isNullOrEmpty()) {
        this.visibility = View.GONE
        return
    } else {
        this.visibility = View.VISIBLE
    }
    tags.forEach {
        if (!TextUtils.isEmpty(it)) {
            val tag = WalletText(this@updateSubTextView.context).apply {
                typeface = WalletText.getWalletTypeface(Typeface.NORMAL)
                setTextSize(fontSize)
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // textColor must be a valid color such as the default #13BF87.
                setTextColor(Color.parseColor(textColor))
                text = it
            }
            this.addView(tag)
        }
    }
}
