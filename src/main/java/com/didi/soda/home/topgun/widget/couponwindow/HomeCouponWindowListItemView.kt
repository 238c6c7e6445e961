/*
 * Draws one coupon card for the adapter's list. setData fills the image, title, subtitle and
 * content text from a CouponWindowItemEntity. It points both the whole card and the content text
 * at onItemClickListener, and it reports the item through HomeOmegaHelper. The card holds no Logic
 * of its own. The click lambdas read onItemClickListener only when tapped, so the holder may set
 * it after setData.
 */
package com.didi.soda.home.topgun.widget.couponwindow

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.app.nova.skeleton.image.ImageRequestListener
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.topgun.CouponWindowItemEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import viewbinding.HomeCouponWindowListItemBinding

class HomeCouponWindowListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: HomeCouponWindowListItemBinding
    private var currentItem: CouponWindowItemEntity? = null
    var onItemClickListener: ((CouponWindowItemEntity) -> Unit)? = null

    init {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated layout is added as content of this
        // ConstraintLayout, not returned as a separate view.
        binding = HomeCouponWindowListItemBinding.inflate(inflater, this, true)
    }

    fun setData(model: CouponWindowItemEntity?) {
        model?.let { item ->
            currentItem = item
            // An empty or null URL hides the image outright. Otherwise the placeholder shows while
            // loading, and the listener shows the image on success or hides it on failure.
            if (TextUtils.isEmpty(item.imgUrl)) {
                binding.imageView.visibility = GONE
            } else {
                binding.imageView.visibility = VISIBLE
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
            // Nulls become empty strings, so a reused view never keeps text from an earlier item.
            binding.titleView.text = item.title ?: ""
            binding.subTitleView.text = item.subTitle ?: ""
            binding.contentView.text = item.content ?: ""
            // Both targets forward the same item. contentView has its own click listener and takes
            // its own taps, so one tap on it does not also fire the root listener.
            binding.root.setOnClickListener { dispatchRootClick(item) }
            binding.contentView.setOnClickListener { dispatchButtonClick(item) }

            // Runs on every non-null setData, so each rebind of a recycled row logs the item
            // again.
            HomeOmegaHelper.getInstance().trackCouponWindowItem(item)
        }
    }

    private fun dispatchRootClick(itemEntity: CouponWindowItemEntity) {
        onItemClickListener?.invoke(itemEntity)
    }

    private fun dispatchButtonClick(itemEntity: CouponWindowItemEntity) {
        onItemClickListener?.invoke(itemEntity)
    }
}
