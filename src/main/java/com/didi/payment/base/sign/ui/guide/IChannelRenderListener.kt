package com.didi.payment.base.sign.ui.guide

/**
 * One callback, onBackClick, that an implementer handles for back clicks.
 */
interface IChannelRenderListener {
    fun onBackClick()
}
