/*
 * Renders block-widget props as text with an optional leading image. bindProps first lets
 * TextBinder apply the normal text props, then bindImageText reads "text" and "url" and stops when
 * there is no URL. With a URL, the drawable either comes from a bundled resource or is loaded
 * asynchronously. setImageSpan then replaces the view's text with the image placed in front of the
 * text.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.didi.app.nova.skeleton.image.ImageRequestListener
import com.didi.soda.blocks.widget.TextBinder
import com.didi.soda.blocks.widget.WidgetNameMeta
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.log.util.LogErrorHelper
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView

import logging.AppLogger

@WidgetNameMeta(widgetName = "ImageText")
class ImageTextBinder(ctx: Context) : TextBinder(ctx) {

    private val tag = "ImageTextBinder"

    override fun bindProps(props: HashMap<String, Any>?) {
        super.bindProps(props)
        bindImageText(props)
    }

    fun bindImageText(props: HashMap<String, Any>?) {
        val params = props ?: return
        val text = params["text"]?.toString() ?: ""
        val url = params["url"]?.toString() ?: ""
        val viewTag = "$text-$url"
        view.setTag(R.id.customer_blocks_image_text_binder_tag, viewTag)
        if (TextUtils.isEmpty(url)) {
            return
        }

        // Missing sizes fall back to the go_dimen_6 margin, and to the text size in pixels for
        // width and height, so by default the image matches the font size.
        val imgMarginRight = params["imgMarginRight"]?.let { convert2Num(it).toInt() } ?: ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6)
        val imgWidth = params["imgWidth"]?.let { convert2Num(it).toInt() } ?: view.textSize.toInt()
        val imgHeight = params["imgHeight"]?.let { convert2Num(it).toInt() } ?: view.textSize.toInt()

        // URLs ending in this one file name use the bundled drawable directly, with no network
        // load.
        if (url.endsWith("ZjoBRqHlko1747017391483.png")) {
            val drawable = ResourcesCompat.getDrawable(view.resources, R.drawable.customer_img_home_shop_card_parity, null)
            drawable?.let {
                setImageSpan(text, it, imgWidth, imgHeight, imgMarginRight)
            }
        } else {
            FlyImageLoader.loadImage(context, url).listener(object : ImageRequestListener<Any?> {
                override fun onException(e: Exception, isFirstResource: Boolean): Boolean {
                    // A failed load is only logged, and the text set by TextBinder stays as it
                    // was.
                    LogErrorHelper.logException(tag, e)
                    return false;
                }

                override fun onResourceReady(resource: Any?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                    if (viewTag != view.getTag(R.id.customer_blocks_image_text_binder_tag)) {
                        AppLogger.e(tag, "The ImageTextBinder has been reused when the callback of onResourceReady returns.")
                        return false
                    }
                    (resource as? Drawable)?.let {
                        setImageSpan(text, it, imgWidth, imgHeight, imgMarginRight)
                    }
                    return false;
                }
            }).submit()
        }
    }

    private fun setImageSpan(text: String, drawable: Drawable, imgWidth: Int, imgHeight: Int, imgMarginRight: Int) {
        // One character carries the image span. The bounds set on the next line fix the drawn size
        // of the image.
        val imgWhiteSpace = SpannableString("\u2060")
        drawable.setBounds(0, 0, imgWidth, imgHeight)
        imgWhiteSpace.setSpan(CenteredImageSpan(drawable,  0, imgMarginRight), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val ssb = SpannableStringBuilder()
        ssb.append(imgWhiteSpace)
        ssb.append(text)
        view.text = ssb
    }

    /**
     * Always true, so the widget is shown even when it has neither text nor URL.
     */
    override fun shouldShow(props: HashMap<String, Any>?): Boolean {
        return true
    }

    override fun createView(context: Context): TextView {
        return CustomerAppCompatTextView(context).apply {
            breakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY
        }
    }
}
