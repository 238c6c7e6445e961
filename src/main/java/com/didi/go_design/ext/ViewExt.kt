/*
 * Extension setters apply GOIconAttr and GOTextAttr to GOIconView, GOTextView and GOButton. Each
 * one uses the string resource when resId is set and falls back to the plain text otherwise. The
 * icon setter and the GOTextView text setter also attach the attr's click listener.
 */
package com.didi.go_design.ext

import android.view.View
import androidx.annotation.StringRes
import com.didi.go_design.attr.GOIconAttr
import com.didi.go_design.attr.GOTextAttr
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.button.GOButton
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView

fun GOIconView.setIcon(iconAttr: GOIconAttr){
    if (iconAttr.resId != null){
        setText(iconAttr.resId)
    }else{
        text = iconAttr.icon
    }
    if(iconAttr.colorResId != null){
        setTextColor(iconAttr.colorResId)
    }
    // Visibility follows the resulting text, so a null or empty icon is hidden (GONE) rather than
    // leaving blank space.
    visibility = if (!text.isNullOrEmpty()) View.VISIBLE else View.GONE
    // A null onClick replaces any earlier listener with none.
    setOnClickListener(iconAttr.onClick)
}
fun View.setPadding(horizontalPadding : Int,verticalPadding : Int){
    setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
}
fun GOTextView.setText(text : String?,@StringRes textRes : Int?){
    if (textRes != null) {
        setText(textRes)
    }else{
        setText(text)
    }
    // Hidden when neither source gives text. Unlike the GOTextAttr overload, this one does not
    // touch the click listener.
    visibility = if (!getText().isNullOrEmpty()) View.VISIBLE else View.GONE
}
/**
 * Leaves visibility unchanged, so a view hidden by the other overload stays hidden even after text
 * is set.
 */
fun GOTextView.setText(textAttr: GOTextAttr) {
    if (textAttr.resId != null) {
        setText(textAttr.resId)
    }else{
        setText(textAttr.text)
    }
    setOnClickListener(textAttr.onClick)
}
fun GOButton.setText(textAttr: GOTextAttr){
    if (textAttr.resId != null) {
        // Resolves the resource to a String through GOResUtils, then forces the button VISIBLE
        // even when its text is empty.
        setText(GOResUtils.getString(context, textAttr.resId))
    }else{
        setText(textAttr.text)
    }
    visibility = View.VISIBLE
    setOnClickListener(textAttr.onClick)
}
