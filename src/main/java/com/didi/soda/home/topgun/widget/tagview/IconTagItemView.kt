/*
 * Shows one image-bottom tag built from an optional icon, optional text and a gradient background
 * on an inner LinearLayout, all driven by setData. Child views come from a layout obtained through
 * HomeFeedPreloadManager at construction, and the nullable fields let every step skip work when a
 * view is absent. A null entity hides the whole view; otherwise text, icon and background are
 * refreshed in that order, and text and icon each hide their view when their field is empty.
 */
package com.didi.soda.home.topgun.widget.tagview

import reporting.ExceptionReporter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.go_design.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.ImageBottomTagEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.home.preload.HomeFeedPreloadManager

class IconTagItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var textView: RichTextView? = null
    private var iconView: ImageView? = null
    private var tagLayout: LinearLayout? = null

    init {
        val view = HomeFeedPreloadManager.obtainView(com.didi.soda.customer.R.layout.customer_view_icon_tag_item, this, true)
        textView = view.findViewById(com.didi.soda.customer.R.id.tv_good_price_item_tag)
        iconView = view.findViewById(com.didi.soda.customer.R.id.iv_good_price_item_tag)
        tagLayout = view.findViewById(com.didi.soda.customer.R.id.ll_good_price_item_tag_layout)
    }

    /**
     * Uses the same corner layout as the color tag: go_dimen_20 on the top-left and bottom-right
     * corners, go_dimen_6 on the other two. A null color list sets nothing, so any earlier
     * background stays.
     */
    @SuppressLint("UseKtx")
    private fun setBackground(tagEntity: ImageBottomTagEntity) {
        tagEntity.color?.let { color ->
            tagLayout?.let { layout ->
                val gradientDrawable = GradientDrawable()
                val br = DimenUtil.getDimension(R.dimen.go_dimen_6)
                val it = DimenUtil.getDimension(R.dimen.go_dimen_20)
                gradientDrawable.cornerRadii = arrayOf(it, it, br, br, it, it, br, br).toFloatArray()
                try {
                    // Every color string becomes one gradient stop, in list order; if any entry
                    // fails to parse, the error is reported and the drawable is still assigned
                    // with no colors set.
                    gradientDrawable.colors = color.indices.map { Color.parseColor(color[it]) }.toIntArray()
                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                }

                layout.background = gradientDrawable
            }
        }
    }

    private fun setIcon(tagEntity: ImageBottomTagEntity) {
        if (!TextUtils.isEmpty(tagEntity.iconUrl)) {
            iconView?.visibility = View.VISIBLE
            iconView?.apply {
                // The view is made visible before loading, so the placeholder shows until the
                // image arrives or fails.
                FlyImageLoader.loadImage(context, tagEntity.iconUrl).placeholder(
                        com.didi.soda.customer.R.drawable.ic_tag_flow_img).error(com.didi.soda.customer.R.drawable.ic_tag_flow_img).into(this)
            }
        } else {
            iconView?.visibility = View.GONE
        }
    }

    private fun setText(tagEntity: ImageBottomTagEntity) {
        if (TextUtils.isEmpty(tagEntity.content)) {
            textView?.visibility = View.GONE
        } else {
            textView?.visibility = View.VISIBLE
            textView?.text = tagEntity.content
        }
    }

    /**
     * Safe to call repeatedly on the same view, since each step sets its own visibility again; the
     * background is the exception when color is null.
     */
    fun setData(tagEntity: ImageBottomTagEntity?) {
        if (tagEntity == null) {
            this.visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE
            setText(tagEntity)
            setIcon(tagEntity)
            setBackground(tagEntity)
        }
    }
}
