/*
 * A FrameLayout subclass exposing a cart-amount setter with two optional flags.
 */
package com.didi.soda.home.topgun.binder

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import kotlin.jvm.JvmOverloads

/**
 * JvmOverloads adds the (Context, AttributeSet) constructor used for XML inflation.
 */
class HomeCartLayout @JvmOverloads constructor(
		context: Context, attrs: AttributeSet? = null
	) : FrameLayout(context, attrs) {
	fun setCartAmount(
		ammount: Int,
		mIsShowSpecialBanner: Boolean = false,
		isBrAbtest: Boolean = false) {

	}
}
