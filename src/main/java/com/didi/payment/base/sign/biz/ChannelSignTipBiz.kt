package com.didi.payment.base.sign.biz

/**
 * Tip display style codes; each style is a distinct integer compared by value.
 */
const val TIP_STYLE_DLG = 0
const val TIP_STYLE_TOAST = 1
const val TIP_STYLE_GLOBAL_CANCEL_DLG = 2
