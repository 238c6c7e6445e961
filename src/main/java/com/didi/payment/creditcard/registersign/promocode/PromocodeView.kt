package com.didi.payment.creditcard.registersign.promocode

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.widget.TextView

@SuppressLint("WrongConstant")
fun setTextWeight(textView: TextView, weight: Int) {
    // From API 28 the exact weight applies. Below it, weight 700 or more means bold, and existing
    // style bits are ORed in, so an already bold face stays bold at 400.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
        textView.typeface = Typeface.create(textView.typeface, weight, false)
    } else {
        val typeface = textView.typeface
        textView.setTypeface(
            typeface,
            (typeface?.style ?: 0) or if (weight >= 700) Typeface.BOLD else Typeface.NORMAL
        )
    }
}
