package com.didi.payment.wallet_ui

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 边框做圆角处理
 */
class RoundCornerOutlineProvider(@RoundCornerType val cornerType: Int = RoundCornerType.ALL, val radius: Float = 0f) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        // With no positive radius the outline is left as it is and the corners stay square.
        if (radius <= 0) {
            return
        }
        val w = view.width
        val h = view.height
        if (w > 0 && h > 0) {
            if (cornerType == RoundCornerType.TOP) {
                // For TOP the rect reaches radius pixels below the view, so the rounded bottom
                // corners fall outside it and only the top corners show, e.g. h=100, radius=16
                // gives a 116-high rect.
                val h2 = h + radius.toInt()
                outline.setRoundRect(0, 0, w, h2, radius)

            } else {
                outline.setRoundRect(0, 0, w, h, radius)
            }
        } else {
            // Width and height are still zero before layout, so the outline is asked for again once
            // a posted pass has a size (a view that stays empty, e.g. gone, is not asked again).
            view.post {
                if (view.width > 0 && view.height > 0) view.invalidateOutline()
            }
        }
    }

    companion object {


        private fun applyRoundOutline(view: View, provider: RoundCornerOutlineProvider, outline: Outline) {
            val w = view.width
            val h = view.height
            if (w > 0 && h > 0) {
                if (provider.cornerType == RoundCornerType.TOP) {
                    val h2 = h + provider.radius.toInt()
                    outline.setRoundRect(0, 0, w, h2, provider.radius)
                } else {
                    outline.setRoundRect(0, 0, w, h, provider.radius)
                }
            }
        }
    }

}

fun View?.clipRoundCorner(radius: Float = 0f,
                          @RoundCornerType cornerType: Int = RoundCornerType.ALL) {
    // A null view or a non-positive radius leaves the view unchanged.
    if ((this != null) && !(radius <= 0)) {
        this.outlineProvider = RoundCornerOutlineProvider(cornerType, radius)
        this.clipToOutline = true
    }
}
