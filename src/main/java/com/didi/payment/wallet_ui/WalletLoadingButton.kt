package com.didi.payment.wallet_ui

import android.content.Context
import android.util.AttributeSet

/**
 * The button that callers put into loading: startLoading swaps the text for the dots and blocks
 * clicks (optionally with a blocking dialog), stopLoading brings the text back. Dialog configs
 * create and lay it out apart from plain WalletButtons.
 */
open class WalletLoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WalletButton(context, attrs, defStyleAttr, defStyleRes)
