/*
 * One recommendation tag of a shop card: a left icon, the text and a right icon on a pale
 * rounded plate; a tap goes to the container's listener with the tag (which opens its link).
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.soda.customer.foundation.rpc.entity.RecTagInfoEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader

class RecTagView(context: Context) : LinearLayout(context) {

    private val leftIcon = ImageView(context)
    private val textView = TextView(context)
    private val rightIcon = ImageView(context)
    private val padding = (6 * resources.displayMetrics.density).toInt()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(padding, padding / 3, padding, padding / 3)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        textView.setTextColor(Color.parseColor("#5C5C5C"))
        textView.maxLines = 1
        addView(leftIcon)
        addView(textView)
        addView(rightIcon)
    }

    fun bindData(entity: RecTagInfoEntity, listener: RecTagContainerView.TagListener?, cornerRadius: FloatArray?,
                 tagImgSize: Int) {
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#F5F5F5"))
            if (cornerRadius != null && cornerRadius.size == 8) {
                cornerRadii = cornerRadius
            }
        }
        textView.text = entity.content ?: ""
        bindIcon(leftIcon, entity.iconUrl, tagImgSize)
        bindIcon(rightIcon, entity.rightIcon, tagImgSize)
        setOnClickListener { listener?.onTagClick(entity) }
    }

    /** Keeps the right icon in view: the text ends with an ellipsis where it would push it out. */
    fun setTextEllipsisWhenHasRightIcon(maxWidth: Int, tagImgSize: Int) {
        val icons = (if (leftIcon.visibility == View.VISIBLE) tagImgSize else 0) +
                (if (rightIcon.visibility == View.VISIBLE) tagImgSize else 0)
        textView.maxWidth = maxOf(0, maxWidth - icons - paddingLeft - paddingRight)
        textView.ellipsize = TextUtils.TruncateAt.END
    }

    private fun bindIcon(view: ImageView, url: String?, size: Int) {
        if (url.isNullOrEmpty()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.layoutParams = LayoutParams(size, size)
        FlyImageLoader.loadImage(context, url).into(view)
    }
}
