/*
 * Binds a pick-up entry with an image, a title, an optional subtitle and an optional right-hand
 * block. bind hides the whole row for a null model and otherwise shows it and hands the model to
 * ViewHolder.updateData, which does all the view work. The image helpers are copies living inside
 * the ViewHolder, and colours and dimensions are resolved through the view's own context. The show
 * event is tracked once per model instance through the model's loaded flag.
 */
package com.didi.soda.home.topgun.binder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.ImageRequestListener
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.R
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.topgun.binder.model.HomePickUpWithCouponModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.go_design.R as dR
import databinding.CustomerLayoutHomePickUpWithCouponBinding

class HomePickUpWithCouponBinder(val mScopeContext: ScopeContext) : ItemBinder<HomePickUpWithCouponModel, HomePickUpWithCouponBinder.ViewHolder>() {

    override fun bind(holder: ViewHolder?, item: HomePickUpWithCouponModel?) {
        if (item == null) {
            // Hiding itemView keeps a recycled row from showing the data of the item it held
            // before.
            holder?.itemView?.visibility = View.GONE
        } else {
            // Visibility must be restored because an earlier null bind may have left this recycled
            // view GONE.
            holder?.itemView?.visibility = View.VISIBLE
            holder?.updateData(item)
        }
    }

    override fun bindDataType(): Class<HomePickUpWithCouponModel> {
        return HomePickUpWithCouponModel::class.java
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.customer_layout_home_pick_up_with_coupon, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : ItemViewHolder<HomePickUpWithCouponModel>(view) {
        /**
         * Bound once per inflated view and reused by updateData on every bind.
         */
        var binding: CustomerLayoutHomePickUpWithCouponBinding = CustomerLayoutHomePickUpWithCouponBinding.bind(view)

        /**
         * 创建只有圆角的 GradientDrawable.
         *
         * @param fillColor 填充色
         * @param corRadius 圆角半径
         * @return GradientDrawable
         */
        internal fun createRoundedBackground(fillColor: Int, corRadius: Float): GradientDrawable {
            // Each call builds its own drawable, so placeholders are never shared between image
            // views.
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.setColor(fillColor)
            drawable.cornerRadius = corRadius
            return drawable
        }

        /**
         * 加载图片
         *
         * @param errorImgColor 加载失败图片的填充色
         * @param errorImgCorRadius 加载失败图片的圆角半径
         * @param imageLoadCallback 图片加载的回调
         */
        private fun loadImage(context: Context, iv: ImageView, url: String?, errorImgColor: Int, errorImgCorRadius: Float, imageLoadCallback: HomePickUpBannerBinder.ImageLoadCallback?) {
            // Same flow as the banner binder's loadImage, whose callback type is reused here: a
            // null or empty URL skips the request and goes straight to the placeholder.
            if (!url.isNullOrEmpty()) {
                FlyImageLoader.loadImage(context, url!!)
                        .listener(object : ImageRequestListener<Any?> {
                            override fun onException(e: Exception?, isFirstResource: Boolean): Boolean {
                                // Failure paints the rounded placeholder and clears the image, so
                                // content from an earlier bind does not remain.
                                iv.setBackground(createRoundedBackground( errorImgColor, errorImgCorRadius))
                                iv.setImageDrawable(null)
                                imageLoadCallback?.loadFailed()
                                return false
                            }

                            override fun onResourceReady(resource: Any?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                                // A successful load drops any placeholder background left on this
                                // recycled view.
                                iv.setBackground(null)
                                imageLoadCallback?.loadSuccess()
                                return false
                            }

                        })
                        .into(iv)
            } else {
                // 使用错误时绘制的图片
                iv.setBackground(createRoundedBackground(errorImgColor, errorImgCorRadius))
                // No request is made here, so the image must be cleared or the previous item's
                // picture would stay.
                iv.setImageDrawable(null)
                imageLoadCallback?.loadFailed()
            }
        }

        /**
         * 更新数据
         */
        fun updateData(item: HomePickUpWithCouponModel) {

            val context = itemView.context

            // 图标
            loadImage(context, iv = binding.customerIvHomePickUpBannerBg, url = item.couponCode,
                    errorImgColor = ResourceUtils.getColor(context, R.color.customer_color_FFEAE0), errorImgCorRadius = ResourceUtils.getDimensionPixelSize(context, dR.dimen.go_dimen_32).toFloat(), imageLoadCallback = null)

            // 标题
            binding.customerTvHomePickUpTitle.text = item.title ?: ""

            // 副标题
            if (item.subTitle.isNullOrEmpty()) {
                // GONE rather than INVISIBLE, so an empty subtitle takes no space in the layout.
                binding.customerTvHomePickUpSubTitle.visibility = View.GONE
            } else {
                binding.customerTvHomePickUpSubTitle.visibility = View.VISIBLE
                binding.customerTvHomePickUpSubTitle.text = item.subTitle
            }

            // 右侧文本
            if (item.actionUrl.isNullOrEmpty()) {
                // The whole container is hidden, not just its text, when the string is null or
                // empty.
                binding.customerHomePickUpCouponContainer.visibility = View.GONE
            } else {
                binding.customerHomePickUpCouponContainer.visibility = View.VISIBLE
                binding.customerTvHomePickUpCoupon.text = item.actionUrl
            }

            // 点击
            binding.root.setOnClickListener {
                // Empty strings are filtered, so no dispatch happens for them; the listener is
                // replaced on each bind and captures the current item.
                if (!item?.imageUrl.isNullOrEmpty()) {
                    SchemeHelper.dispatch(item.imageUrl)
                }
            }

            // 埋点
            if (!item.loaded){
                // The flag is stored on the model, so rebinding the same instance does not report
                // again.
                HomeOmegaHelper.getInstance().trackPickUpShow(2)
                item.loaded = true
            }
        }
    }
}
