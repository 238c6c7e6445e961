/*
 * Applies a ResolvedRadioSpec to the two child views. The circle gets a newly built oval
 * GradientDrawable, and the icon is shown or hidden. It holds no state, so one instance can serve
 * any number of radios.
 */
package com.didi.payment.wallet_ui_v2.radio

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView

/**
 * Rendering Layer - 按解析后的视觉规范渲染
 */
class RadioRenderer {
    
    /**
     * 渲染圆形 View 和勾选图标
     */
    fun render(circleView: View, iconView: ImageView, spec: ResolvedRadioSpec) {
        circleView.background = createBackground(spec)
        updateIcon(iconView, spec.showCheckmark, spec.checkmarkRes)
    }
    
    /**
     * 更新启用状态
     */
    fun setEnabled(circleView: View, iconView: ImageView, enabled: Boolean) {
        // 背景和颜色已在 resolve 阶段处理
    }
    
    private fun createBackground(spec: ResolvedRadioSpec): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(spec.backgroundColor)
            // Zero-width borders, used by the filled checkmark states, add no stroke; the width is
            // truncated, so 1.5px draws as 1px.
            if (spec.borderWidth > 0) {
                setStroke(spec.borderWidth.toInt(), spec.borderColor)
            }
            cornerRadius = spec.cornerRadius
        }
    }
    
    private fun updateIcon(iconView: ImageView, show: Boolean, drawableRes: Int?) {
        // The icon is shown only when the spec asks for it and names a drawable; otherwise it is
        // GONE, which also makes FinRadio.onLayout skip it.
        if (show && drawableRes != null) {
            iconView.setImageResource(drawableRes)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }
    }
}
