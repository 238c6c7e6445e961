/*
 * Draws a compact tag inside a title from a SuperScriptEntity. It shows the content text and, for
 * either parity flag, an image loaded from iconUrl. Unlike GoodDetailTagView it sets no background
 * and no text label, and it does not change the two parity flags' behavior apart from the image.
 * setData either hides the whole view or notifies the listener and refreshes the image.
 */
package com.didi.soda.goodsV2.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader

class InTitleGoodDetailTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    interface InfoIconListener {
        fun onIconClick(url: String)
        fun onTagSw()
    }

    companion object {
        const val TAG = "InTitleGoodDetailTagView"
    }

    var contentText: TextView
    var leftImage: ImageView

    /**
     * Inflating with this as the root attaches the layout's children directly to the frame. The
     * WRAP_CONTENT params then replace any set so far.
     */
    init {
        val root = LayoutInflater.from(context).inflate(R.layout.customer_layout_in_title_good_detail_tag, this)
        contentText = root.findViewById(R.id.customer_custom_tag_text)
        leftImage = root.findViewById(R.id.customer_custom_left_img)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        setLayoutParams(layoutParams)
    }

    fun setData(data: SuperScriptEntity, infoIconListener: InfoIconListener?) {
        if (!TextUtils.isEmpty(data.content)) {
            // This runs on every bind with non-empty content, repeated binds included.
            infoIconListener?.onTagSw()
            visibility = VISIBLE
            contentText.text = data.content
            when {
                // The image is shown only when iconUrl is non-empty. With neither flag true,
                // leftImage is hidden.
                data.isParityTag == true || data.isNewParityTag == true -> {
                    leftImage.visibility = GONE
                    if (!TextUtils.isEmpty(data.iconUrl)) {
                        FlyImageLoader.loadImage(context, data.iconUrl).into(leftImage)
                        leftImage.visibility = VISIBLE
                    }
                }
                else -> leftImage.visibility = GONE
            }

        } else {
            // Null or empty content hides the frame and leaves the previous text and image in
            // place.
            visibility = GONE
        }
    }

}
