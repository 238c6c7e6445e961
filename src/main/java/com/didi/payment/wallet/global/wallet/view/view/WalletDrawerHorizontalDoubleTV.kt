/*
 * Binds one key/value rich-text pair into two side-by-side text views in a horizontal row. The
 * layout is inflated in the constructor, and setData turns the pair's key and value into text.
 */
package com.didi.payment.wallet.global.wallet.view.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.didi.payment.home.R
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp
import com.didi.payment.wallet_ui.text.WalletText

class WalletDrawerHorizontalDoubleTV @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.fin_horizontal_double_text_view, this)
    }

    /**
     * These lookups work only because the init block above has already inflated the layout; Kotlin
     * runs initializers in declaration order.
     */
    private val leftText = findViewById<WalletText>(R.id.tv_fin_left)
    private val rightText = findViewById<WalletText>(R.id.tv_fin_right)

    fun setData(data: WalletPopUpWindowResp.EntryRichText?) {
        // A null data or missing key leaves the text empty.
        leftText.text = data?.key?.getCharSequenceText(null)
        rightText.text = data?.value?.getCharSequenceText(null)
    }
}
