/*
 * Shows a bottom tag laid over an image, with the tag text and an optional left icon drawn over a
 * gradient background. By default the top corners are square and the two bottom corners are
 * rounded with go_dimen_32. Unlike the other tags, a separate background view is returned by
 * getBGView, apart from the text view.
 */
package com.didi.soda.customer.widget.business

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.didi.go_design.R
import com.didi.soda.customer.foundation.rpc.entity.ImageBottomTagEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils

import databinding.HomeImageBottomTagBinding

import basetag.BaseTagLayout

class HomeBusinessImageBottomTagV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTagLayout(context, attrs, defStyleAttr) {

    val binding: HomeImageBottomTagBinding = HomeImageBottomTagBinding.inflate(LayoutInflater.from(context), this, true)

    override fun getBGView(): View {
        return binding.customerBaseTagBg
    }

    override fun getLeftImage(): ImageView {
        return binding.customerBaseTagImg
    }

    override fun getTextView(): TextView {
        return binding.customerBaseTagTv
    }


    /**
     * The signature lists bottomLeft before bottomRight, but the gradient call below passes them
     * in applyGradient's order, so callers using positional arguments must mind the difference.
     */
    fun setDataByImgBottomTag(
        imgBottomTag: ImageBottomTagEntity,
        topLeftRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_0),
        topRightRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_0),
        bottomLeftRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32),
        bottomRightRadius: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32)
    ) {
        // Entity fields are passed as they are, including a null or empty imgUrl, and are handled
        // by the inherited setTagInfo.
        setTagInfo(
            null,
            DrawableUtils.applyGradient(
                GradientDrawable(),
                imgBottomTag.color,
                imgBottomTag.angle,
                topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius
            ),
            imgBottomTag.content,
            imgBottomTag.imgUrl
        )
    }
}
