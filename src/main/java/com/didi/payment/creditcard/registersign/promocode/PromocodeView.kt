package com.didi.payment.creditcard.registersign.promocode

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.widget.TextView

@SuppressLint("WrongConstant")
fun setTextWeight(textView: TextView, weight: Int) {
    // From API 28 the exact weight applies. Below it, weight 700 or more means bold, and other
    // existing style bits are kept, so an already bold face turns normal at 400.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
        textView.typeface = Typeface.create(textView.typeface, weight, false)
    } else {
        val typeface = textView.typeface
        val style = ((typeface?.style ?: 0) and Typeface.BOLD.inv()) or if (weight >= 700) Typeface.BOLD else Typeface.NORMAL
        // setTypeface(face, 0) keeps a bold face as it is, so the face is made in the new style first.
        textView.setTypeface(Typeface.create(typeface, style), style)
    }
}
