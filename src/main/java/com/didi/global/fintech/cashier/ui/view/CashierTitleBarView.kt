/*
 * A horizontal title bar that inflates a shared layout holding a back icon and a title text. It
 * exposes setters for the icon, its click handler and the title. The child views are looked up
 * once at construction, and each setter does nothing if its view was not found.
 */
package com.didi.global.fintech.cashier.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.ui.R
import com.didi.payment.wallet_ui.text.WalletText

class CashierTitleBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var ivLeftBack: ImageView? = null
    private var tvTitle: WalletText? = null

    init {
        inflate(context, R.layout.gc_common_title_bar, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        ivLeftBack = findViewById(R.id.gc_title_bar_iv_back)
        tvTitle = findViewById(R.id.gc_title_bar_tv_title)
    }

    fun setLeftIcon(resId: Int) {
        ivLeftBack?.setImageResource(resId)
    }

    fun setOnLeftBackClkListener(listener: View.OnClickListener) {
        // The listener receives the back icon itself as the clicked view.
        ivLeftBack?.click {
            listener.onClick(ivLeftBack)
        }
    }

    fun setTitle(title: String) {
        tvTitle?.text = title
    }
}
