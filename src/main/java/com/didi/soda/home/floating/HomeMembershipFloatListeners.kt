/*
 * The membership float's listeners and its tracked buttons: the header's back icon, the footer's
 * pay button, the float's loading and hidden notifications, and the button each click event names.
 */
package com.didi.soda.home.floating

interface BackClickListener {
    fun onBackClick()
}

interface PayClickListener {
    fun onPayClick()
}

interface FloatViewCallback {
    fun onShowLoading()
    fun onHideLoading()
    fun onFloatHidden()
}

enum class ButtonType(val value: Int) {
    CLICK_CLOSE(1),
    ADD_CARD(2),
    CHANGE_CARD(3),
    PURCHASE(4)
}
