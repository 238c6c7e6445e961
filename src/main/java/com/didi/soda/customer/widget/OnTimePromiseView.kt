/*
 * Shows an icon and a text line inflated from a layout, and hides the whole view when both are
 * missing. bindPromise treats null as empty and shows each part only if it has content. It applies
 * a fixed text size and loads the icon from a URL through FlyImageLoader, which hides the icon
 * again if loading fails.
 */
package com.didi.soda.customer.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.app.nova.skeleton.image.ImageRequestListener
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils

class OnTimePromiseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView : ImageView
    private val textView : GOTextView

    init {
        // Inflates with attachToRoot set to true, so the findViewById calls below search this
        // view's own children.
        LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_view_on_time_promise, this, true)
        iconView = findViewById<ImageView>(com.didi.soda.customer.R.id.customer_iv_on_time_promise_icon)
        textView = findViewById<GOTextView>(com.didi.soda.customer.R.id.customer_tv_on_time_promise_text)
    }

    fun bindPromise(icon : String?, text : String?,isActive : Boolean) {
        val iconUrl = icon ?: ""
        val text = text ?: ""

        // When both values are null or empty, the whole view is hidden and nothing else is bound.
        if(iconUrl.isEmpty() && text.isEmpty()) {
            this@OnTimePromiseView.setVisibility(View.GONE)
            return
        }

        // Visibility is reset on every bind, so a view hidden by an earlier empty bind shows
        // again.
        this@OnTimePromiseView.setVisibility(View.VISIBLE)

        textView?.apply {
            this.setText(text)
            this.setVisibility(if (text.isNotEmpty()) View.VISIBLE else View.GONE)
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value from
            // getDimensionPixelSize.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_28).toFloat())
        }
        if (iconUrl.isEmpty()) {
            iconView?.apply {
                setVisibility(View.GONE)
            }
        } else {
            iconView?.apply {
                // The icon is made visible before loading starts. The listener then hides it on
                // failure and keeps it shown on success.
                setVisibility(View.VISIBLE)
            }
            FlyImageLoader.loadImage(context, iconUrl)
                .listener(object : ImageRequestListener<Any> {
                    override fun onException(e: Exception?, isFirstResource: Boolean): Boolean {
                        iconView?.apply {
                            setVisibility(View.GONE)
                        }
                        return false
                    }

                    override fun onResourceReady(resource: Any?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        iconView?.apply { setVisibility(View.VISIBLE) }
                        return false
                    }

                    })
                .into(iconView)

        }
    }
}
