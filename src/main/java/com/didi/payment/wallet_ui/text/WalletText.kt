package com.didi.payment.wallet_ui.text

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.config.IWalletTextConfig

/**
 * The kit's text view: four weights (regular, medium, bold, extra bold) and the text config that
 * an app may register through DRouter (IWalletTextConfig), which sees every new text and may take
 * over text sizes.
 */
open class WalletText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        const val REGULAR = 0
        const val BOLD = 1
        const val MEDIUM = 2
        const val EXTRA_BOLD = 3

        /**
         * Resolved on first use: the registered IWalletTextConfig, else the interface defaults.
         */
        var globalConfig: IWalletTextConfig =
            DRouter.build(IWalletTextConfig::class.java).service
                ?: object : IWalletTextConfig {}

        private val typefaces = HashMap<Int, Typeface>()

        /**
         * The kit's typeface for a weight: REGULAR (0, also Typeface.NORMAL), BOLD (1, also
         * Typeface.BOLD), MEDIUM (2), EXTRA_BOLD (3); any other value is regular.
         */
        @JvmStatic
        fun getWalletTypeface(weight: Int): Typeface = synchronized(typefaces) {
            typefaces.getOrPut(weight) {
                val w = when (weight) {
                    BOLD -> 700
                    MEDIUM -> 500
                    EXTRA_BOLD -> 800
                    else -> 400
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(Typeface.SANS_SERIF, w, false)
                } else {
                    Typeface.create(Typeface.SANS_SERIF, if (w >= 700) Typeface.BOLD else Typeface.NORMAL)
                }
            }
        }
    }

    private val config: IWalletTextConfig = globalConfig

    init {
        if (attrs == null || typeface == null || typeface == Typeface.DEFAULT) {
            typeface = getWalletTypeface(REGULAR)
        }
        config.onInit(this)
    }

    fun setRegular() {
        typeface = getWalletTypeface(REGULAR)
    }

    fun setMedium() {
        typeface = getWalletTypeface(MEDIUM)
    }

    fun setBold() {
        typeface = getWalletTypeface(BOLD)
    }

    fun setExtraBold() {
        typeface = getWalletTypeface(EXTRA_BOLD)
    }

    override fun setTextSize(unit: Int, size: Float) {
        // The config is null while the TextView constructor applies the XML text size.
        @Suppress("SENSELESS_COMPARISON")
        if (config == null || !config.onSetTextSize(this, unit, size) { u, s -> super.setTextSize(u, s) }) {
            super.setTextSize(unit, size)
        }
    }
}
