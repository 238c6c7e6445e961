/*
 * Supplies images for Html-rendered text. Each image source gets an empty LevelListDrawable back
 * at once while Glide loads the bitmap asynchronously. When the bitmap arrives it becomes level 1
 * of that drawable, bounds are set and the owning TextView is refreshed so the image appears.
 */
package com.didi.global.fintech.cashier.mealvoucher.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class MHtmlImageGetter(
    private val ctx: Context,
    val textView: TextView
) : Html.ImageGetter {
    override fun getDrawable(source: String?): Drawable {
        val drawable = LevelListDrawable()
        Glide.with(ctx).asBitmap().load(source)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val bitmapDrawable = BitmapDrawable(null, resource)
                    drawable.addLevel(1, 1, bitmapDrawable)
                    // Bounds stay at 48 by 48 pixels whatever size the loaded bitmap is.
                    drawable.setBounds(0, 0, 48, 48)
                    drawable.level = 1
                    textView.invalidate()
                    // Re-assigning the same text makes the TextView lay out again with the
                    // drawable's new bounds.
                    textView.text = textView.text
                }

                // Nothing is released here, so the loaded bitmap stays inside the drawable.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        return drawable
    }

}
