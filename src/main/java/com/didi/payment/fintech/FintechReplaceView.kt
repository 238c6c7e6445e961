/*
 * Subclass of WalletReplaceView that keeps the parent's layout logic and makes both of its buttons
 * FintechButton instances, built with the view's own context.
 */
package com.didi.payment.fintech

import android.content.Context
import android.util.AttributeSet

import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.loading.WalletReplaceView

open class FintechReplaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WalletReplaceView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Each call creates a new button, and the second factory does the same for the other button.
     */
    override fun createFirstButton(): WalletButton {
        return FintechButton(context)
    }

    override fun createSecondButton(): WalletButton {
        return FintechButton(context)
    }
}
