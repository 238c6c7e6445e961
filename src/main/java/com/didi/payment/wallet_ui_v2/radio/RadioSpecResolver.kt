/*
 * Turns each of the eight RadioToken values into concrete colours, sizes and checkmark settings.
 * It reads them from app resources through the stored Context on every call. FinRadio calls
 * resolve() on each render and uses the three size getters during measure and layout. The when is
 * exhaustive over the enum, so a new token will not compile until it has a branch here.
 */
package com.didi.payment.wallet_ui_v2.radio

import android.content.Context
import androidx.core.content.ContextCompat
import com.didi.payment.wallet_ui.base.R

/**
 * Resolution Layer - 将状态映射为视觉规范
 */
class RadioSpecResolver(private val context: Context) {

    private fun getColor(colorResId: Int): Int {
        return ContextCompat.getColor(context, colorResId)
    }

    /**
     * Returns pixels for the current display as a Float, keeping any fraction.
     */
    private fun getDimension2(dimenResId: Int): Float {
        return context.resources.getDimension(dimenResId)
    }

    fun resolve(token: RadioToken): ResolvedRadioSpec = when (token) {
        // 圆形变体
        RadioToken.CIRCLE_DEFAULT -> ResolvedRadioSpec(
            backgroundColor = getColor(R.color.pay99_color_grey_00),
            borderColor = getColor(R.color.pay99_color_radio_border_default),
            borderWidth = getDimension2(R.dimen.pay99_dimen_radio_border_width_default),
            cornerRadius = getDimension2(R.dimen.pay99_dimen_radio_corner_radius),
            showCheckmark = false,
            checkmarkRes = null
        )

        // Differs from CIRCLE_DEFAULT only in border colour and width; no circle state ever shows
        // a checkmark.
        RadioToken.CIRCLE_SELECTED -> ResolvedRadioSpec(
            backgroundColor = getColor(R.color.pay99_color_grey_00),
            borderColor = getColor(R.color.pay99_color_radio_border_selected),
            borderWidth = getDimension2(R.dimen.pay99_dimen_radio_border_width_selected),
            cornerRadius = getDimension2(R.dimen.pay99_dimen_radio_corner_radius),
            showCheckmark = false,
            checkmarkRes = null
        )

        // The background colour marks the disabled state; the border matches the default state.
        RadioToken.CIRCLE_DISABLED -> ResolvedRadioSpec(
            backgroundColor = getColor(R.color.pay99_color_radio_bg_disabled),
            borderColor = getColor(R.color.pay99_color_radio_border_default),
            borderWidth = getDimension2(R.dimen.pay99_dimen_radio_border_width_default),
            cornerRadius = getDimension2(R.dimen.pay99_dimen_radio_corner_radius),
            showCheckmark = false,
            checkmarkRes = null
        )

        // Keeps the selected border width but uses the default border colour, and the background
        // stays the same as when enabled.
        RadioToken.CIRCLE_SELECTED_DISABLED -> ResolvedRadioSpec(
            backgroundColor = getColor(R.color.pay99_color_grey_00),
            borderColor = getColor(R.color.pay99_color_radio_border_default),
            borderWidth = getDimension2(R.dimen.pay99_dimen_radio_border_width_selected),
            cornerRadius = getDimension2(R.dimen.pay99_dimen_radio_corner_radius),
            showCheckmark = false,
            checkmarkRes = null
        )
        // 勾选变体
        RadioToken.CHECKMARK_DEFAULT -> ResolvedRadioSpec(
            backgroundColor = getColor(R.color.pay99_color_grey_00),
            borderColor = getColor(R.color.pay99_color_radio_border_default),
            borderWidth = getDimension2(R.dimen.pay99_dimen_radio_border_width_default),
            cornerRadius = getDimension2(R.dimen.pay99_dimen_radio_corner_radius),
            showCheckmark = false,
            checkmarkRes = null
        )

        // Filled style: background and border share one colour and the stroke is 0, so only the
        // fill and the icon show.
        RadioToken.CHECKMARK_SELECTED -> ResolvedRadioSpec(
            backgroundColor = getColor(R.color.pay99_color_yellow_02),
            borderColor = getColor(R.color.pay99_color_yellow_02),
            borderWidth = 0f,
            cornerRadius = getDimension2(R.dimen.pay99_dimen_radio_corner_radius),
            showCheckmark = true,
            checkmarkRes = R.drawable.fin_ic_radio_checkmark_selected
        )

        // Same as CIRCLE_DISABLED, so the two variants look alike when disabled and unchecked.
        RadioToken.CHECKMARK_DISABLED -> ResolvedRadioSpec(
            backgroundColor = getColor(R.color.pay99_color_radio_bg_disabled),
            borderColor = getColor(R.color.pay99_color_radio_border_default),
            borderWidth = getDimension2(R.dimen.pay99_dimen_radio_border_width_default),
            cornerRadius = getDimension2(R.dimen.pay99_dimen_radio_corner_radius),
            showCheckmark = false,
            checkmarkRes = null
        )

        // Uses the default border colour as the fill and has its own disabled icon.
        RadioToken.CHECKMARK_SELECTED_DISABLED -> ResolvedRadioSpec(
            backgroundColor = getColor(R.color.pay99_color_radio_border_default),
            borderColor = getColor(R.color.pay99_color_radio_border_default),
            borderWidth = 0f,
            cornerRadius = getDimension2(R.dimen.pay99_dimen_radio_corner_radius),
            showCheckmark = true,
            checkmarkRes = R.drawable.fin_ic_radio_checkmark_selected_disabled
        )
    }
    
    /**
     * Side length, in pixels, of the square that FinRadio measures itself to.
     */
    fun getRadioSize(): Float = getDimension2(R.dimen.pay99_dimen_radio_size)
    
    /**
     * Offset of the checkmark from the radio's top-left corner, used in onLayout; the Y getter
     * below works the same way.
     */
    fun getCheckmarkOffsetX(): Float = getDimension2(R.dimen.pay99_dimen_radio_checkmark_offset_x)

    fun getCheckmarkOffsetY(): Float = getDimension2(R.dimen.pay99_dimen_radio_checkmark_offset_y)
}
