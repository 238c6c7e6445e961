/*
 * Shared set-up of the shop card views: the card's picture fills its frame, and the ad label sits
 * over it as small white text on a dark rounded plate, hidden until a card has an ad tag.
 */
package com.didi.soda.home.topgun.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

class BusinessCardViewHelper {

    object ViewHelper {

        @JvmStatic
        fun initViews(root: ViewGroup, image: ImageView, adTag: TextView) {
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            adTag.visibility = View.GONE
        }

        @JvmStatic
        fun applyAdTagStyle(adTag: TextView) {
            val density = adTag.resources.displayMetrics.density
            adTag.setTextColor(Color.WHITE)
            adTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            adTag.setPadding((4 * density).toInt(), (1 * density).toInt(), (4 * density).toInt(), (1 * density).toInt())
            adTag.background = GradientDrawable().apply {
                setColor(Color.parseColor("#99000000"))
                cornerRadius = 4 * density
            }
        }
    }
}
