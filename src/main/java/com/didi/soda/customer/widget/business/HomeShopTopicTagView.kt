/*
 * Shows a shop topic tag: a text label with an optional left icon, using the layout's root view as
 * the background. setTagData writes the entity's content, or an empty string when it is absent,
 * and shows the icon only when platformCouponType equals 1.
 */
package com.didi.soda.customer.widget.business

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.didi.soda.customer.foundation.rpc.entity.ImageBottomTagEntity

import databinding.HomeShopTopicTagBinding

import basetag.BaseTagLayout

class HomeShopTopicTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTagLayout(context, attrs, defStyleAttr) {

    val binding: HomeShopTopicTagBinding = HomeShopTopicTagBinding.inflate(LayoutInflater.from(context), this, true)

    override fun getBGView(): View {
        return binding.root
    }

    override fun getLeftImage(): ImageView {
        return binding.customerHomeShopTopicTagIcon
    }

    override fun getTextView(): TextView {
        return binding.customerHomeShopTopicTagText
    }

    /**
     * A null entity clears the text and hides the icon, so a reused view shows nothing from its
     * last bind.
     */
    fun setTagData(imgBottomTagEntity: ImageBottomTagEntity?) {
        getTextView().setText(imgBottomTagEntity?.content ?: "")
        if (imgBottomTagEntity != null) {
            if (imgBottomTagEntity.platformCouponType == 1) {
                getLeftImage().visibility = View.VISIBLE
            } else {
                getLeftImage().visibility = View.GONE
            }
        } else {
            getLeftImage().visibility = View.GONE
        }
    }
}
