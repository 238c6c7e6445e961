/*
 * Masks displayed text by reporting an asterisk for every character position, while length,
 * subSequence and toString still pass through the real source text. The companion hands out one
 * instance, created lazily on first request.
 */
package com.didi.global.fintech.membership.utils

import android.text.method.PasswordTransformationMethod
import android.view.View

class AsteriskPasswordTransformationMethod : PasswordTransformationMethod() {

    override fun getTransformation(source: CharSequence, view: View?): CharSequence {
        // Each call wraps the given source rather than copying it, so the length always tracks the
        // current source.
        return AsteriskCharSequence(source)
    }

    class AsteriskCharSequence(private val source: CharSequence) : CharSequence {
        override val length: Int
            get() = source.length

        /**
         * The index is ignored, so every position shows '*'.
         */
        override fun get(index: Int): Char = '*'

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
            source.subSequence(startIndex, endIndex)

        override fun toString(): String = source.toString()
    }

    companion object {
        private var instance: AsteriskPasswordTransformationMethod? = null

        fun getInstance(): AsteriskPasswordTransformationMethod {
            if (instance == null) {
                instance = AsteriskPasswordTransformationMethod()
            }
            return instance!!
        }
    }
}
