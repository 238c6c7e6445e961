package com.didi.payment.base.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Image loading for the payment pages. Nothing is loaded without a view, or for a page that is
 * finishing or gone (Glide refuses destroyed activities).
 */
object GlideUtils {

    @JvmStatic
    fun with2load2into(context: Context?, url: String?, imageView: ImageView?) {
        val view = imageView ?: return
        val manager = requestManager(context ?: view.context) ?: return
        manager.load(url).into(view)
    }

    @JvmStatic
    fun loadCircleImage(context: Context?, url: String?, imageView: ImageView?) {
        val view = imageView ?: return
        val manager = requestManager(context ?: view.context) ?: return
        manager.load(url).apply(RequestOptions.bitmapTransform(CircleCrop())).into(view)
    }

    /** Shows [defaultImg] while loading and when the url is empty or fails. */
    @JvmStatic
    fun loadImageWithDefaultImg(context: Context?, url: String?, imageView: ImageView?, @DrawableRes defaultImg: Int) {
        val view = imageView ?: return
        val manager = requestManager(context ?: view.context) ?: return
        manager.load(url).placeholder(defaultImg).error(defaultImg).fallback(defaultImg).into(view)
    }

    /** Rounds every corner by [radius] px and keeps the picture's own size. */
    @JvmStatic
    fun loadRoundImageOriginalSize(context: Context?, url: String?, radius: Int, imageView: ImageView?) {
        val view = imageView ?: return
        val manager = requestManager(context ?: view.context) ?: return
        var request = manager.load(url)
        if (radius > 0) request = request.transform(RoundedCorners(radius))
        request.into(view)
    }

    /** Centre-crops into the view and rounds the top corners only, by [radius] px. */
    @JvmStatic
    fun loadTopRoundImageMix(context: Context?, url: String?, radius: Float, imageView: ImageView?) {
        val view = imageView ?: return
        val manager = requestManager(context ?: view.context) ?: return
        manager.load(url)
            .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners(radius, radius, 0f, 0f))
            .into(view)
    }

    private fun requestManager(context: Context?): RequestManager? {
        var ctx = context ?: return null
        while (ctx !is Activity && ctx is ContextWrapper && ctx.baseContext != null && ctx.baseContext !== ctx) {
            ctx = ctx.baseContext
        }
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) return null
        return Glide.with(context)
    }
}
