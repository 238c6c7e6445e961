/*
 * Builds a horizontal title row of close button, title text and option button, letting an
 * IFullTitleConfig both create and style each view. Callers may replace the config, which defaults
 * to the shared WalletFullContent one, then call initView to fill the row.
 */
package com.didi.payment.wallet_ui.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.payment.wallet_ui.config.IFullTitleConfig
import com.didi.payment.wallet_ui.text.WalletText

class FullTitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    var closeImage: ImageView? = null
    var titleText: WalletText? = null
    var optionImage: ImageView? = null
    lateinit var config: IFullTitleConfig

    init {
        orientation = HORIZONTAL
        config = WalletFullContent.globalConfig
    }

    /**
     * Each call appends three new views and overwrites the fields, so calling it twice leaves
     * duplicate views in the row.
     */
    fun initView() {
        closeImage = config.createCloseButton(this).apply {
            config.configCloseButton(this, this@FullTitleLayout)
            this@FullTitleLayout.addView(this)
        }
        titleText = config.createTitle(this).apply {
            this@FullTitleLayout.addView(this)
            // The title is added before configTitle runs, unlike both buttons, so that call sees
            // it already attached to this layout.
            config.configTitle(this, this@FullTitleLayout)
        }
        optionImage = config.createOptionButton(this).apply {
            config.configOptionButton(this, this@FullTitleLayout)
            this@FullTitleLayout.addView(this)
        }
    }
}
