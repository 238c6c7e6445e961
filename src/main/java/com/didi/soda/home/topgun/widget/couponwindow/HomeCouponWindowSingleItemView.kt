/*
 * Shows a single coupon as a standalone card. It fills the view the same way as the list card, but
 * it takes the Logic directly in setData instead of through a settable listener. A tap on the card
 * or on its content text calls Logic.useCoupon with the bound item. Each bind also reports the
 * item through HomeOmegaHelper. The title is set up at construction to shrink to fit its box, so
 * setData needs no length handling.
 */
package com.didi.soda.home.topgun.widget.couponwindow

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.didi.app.nova.skeleton.image.ImageRequestListener
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.topgun.CouponWindowItemEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.home.topgun.binder.shopwindow.HomeCouponWindowBinder
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import viewbinding.HomeCouponWindowSingleItemBinding

class HomeCouponWindowSingleItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: HomeCouponWindowSingleItemBinding
    private var currentItem: CouponWindowItemEntity? = null

    init {
        val inflater = LayoutInflater.from(context)
        binding = HomeCouponWindowSingleItemBinding.inflate(inflater, this, true)

        // Uniform autosize from 10sp to 16sp in 1sp steps. Android applies autosizing only when
        // the title view's layout gives it a fixed size rather than wrap_content.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.titleView, 10, 16, 1, TypedValue.COMPLEX_UNIT_SP)
    }

    /**
     * A null model changes nothing, so earlier text, listeners and the earlier Logic stay in
     * place. A later non-null call replaces the Logic captured in the click lambdas.
     */
    fun setData(model: CouponWindowItemEntity?, logic: HomeCouponWindowBinder.Companion.Logic?) {
        model?.let { item ->
            currentItem = item
            // Same visibility rule as the list card: an empty URL hides the image, and otherwise
            // the load result decides.
            if (TextUtils.isEmpty(item.imgUrl)) {
                binding.imageView.visibility = GONE
            } else {

                FlyImageLoader.loadImage(context, item.imgUrl)
                        .placeholder(R.drawable.customer_skin_img_topgun_placeholder_business_item)
                        .listener(object : ImageRequestListener<Drawable> {
                            override fun onResourceReady(drawable: Drawable?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                                binding.imageView.visibility = VISIBLE
                                return false
                            }

                            override fun onException(t: Exception?, isFirstResource: Boolean): Boolean {
                                binding.imageView.visibility = GONE
                                return false
                            }
                        })
                        .into(binding.imageView)
            }
            binding.titleView.text = item.title ?: ""
            binding.subTitleView.text = item.subTitle ?: ""
            binding.contentView.text = item.content ?: ""
            // The lambdas capture this call's logic and item. With a null logic, taps do nothing.
            // The content text takes its own taps, so a tap on it does not also fire the root
            // listener.
            binding.root.setOnClickListener { useCouponOnRootClick(logic, item) }
            binding.contentView.setOnClickListener { useCouponOnButtonClick(logic, item) }

            // Logged on each non-null bind, not when the card is tapped.
            HomeOmegaHelper.getInstance().trackCouponWindowItem(item)
        }
    }

    private fun useCouponOnRootClick(logic: HomeCouponWindowBinder.Companion.Logic?, itemEntity: CouponWindowItemEntity) {
        logic?.useCoupon(itemEntity)
    }

    private fun useCouponOnButtonClick(logic: HomeCouponWindowBinder.Companion.Logic?, itemEntity: CouponWindowItemEntity) {
        logic?.useCoupon(itemEntity)
    }
}
