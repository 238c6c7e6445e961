/*
 * Renders a pick-up banner row in a list: bind fills a title, a background image and up to two tag
 * icons from the model, sets the click and records a one-time show event. Every image goes through
 * loadImage, which either starts a FlyImageLoader request or, for a null or empty URL, paints a
 * rounded solid-colour placeholder built by createRoundedBackground. A failed request paints the
 * same placeholder, and a successful one removes it, so a recycled row does not keep an earlier
 * fallback.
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
import com.didi.soda.home.topgun.binder.model.HomePickUpBannerRvModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.go_design.R as dR
import databinding.CustomerLayoutHomePickUpBinding
import logging.AppLogger

class HomePickUpBannerBinder(val mScopeContext: ScopeContext) : ItemBinder<HomePickUpBannerRvModel, HomePickUpBannerBinder.ViewHolder>() {

    /**
     * Optional hook reporting how a loadImage call ended: loadFailed for both a failed request and
     * a missing URL, loadSuccess once the resource is ready; every call in this binder passes
     * null.
     */
    interface ImageLoadCallback {
        fun loadSuccess()

        fun loadFailed()
    }

    override fun bind(holder: ViewHolder, item: HomePickUpBannerRvModel?) {
        // A null model is only logged, so the views keep whatever an earlier bind put into them.
        if (item == null) {
            AppLogger.info("HomePickUpBannerBinder", "item model is null")
            return
        }

        val context = holder.binding.root.context

        // 标题
        if (!item.title.isNullOrEmpty()) {
            holder.binding.customerTvHomePickUpTitle.text = item.title ?: ""
            holder.binding.customerTvHomePickUpTitle.visibility = View.VISIBLE
            // The decor view is shown and hidden together with the title, so it never appears
            // beside an empty title.
            holder.binding.customerHomePickUpTitleDecor.visibility = View.VISIBLE
        } else {
            holder.binding.customerTvHomePickUpTitle.visibility = View.GONE
            holder.binding.customerHomePickUpTitleDecor.visibility = View.GONE
        }

        // 背景图
        loadImage(context, iv = holder.binding.customerIvHomePickUpBannerBg, url = item.imageUrl,
                errorImgColor = ResourceUtils.getColor(R.color.customer_color_FFEAE0), errorImgCorRadius = ResourceUtils.getDimensionPixelSize(dR.dimen.go_dimen_32).toFloat(), imageLoadCallback = null)

        // 标签
        item.tags?.let {
            var icon1 = ""
            var icon2 = ""

            // Only the first two tags are used: [a, b, c] loads a and b, [a] leaves icon2 empty so
            // the second view gets the placeholder, and an empty list gives both views the
            // placeholder.
            if (it.size > 1) {
                icon1 = it[0]
                icon2 = it[1]
            } else if (it.size == 1) {
                icon1 = it[0]
            }

            loadImage(context, iv = holder.binding.customerIvHomeShopFirst, url = icon1,
                    errorImgColor = ResourceUtils.getColor(R.color.customer_color_FFCCB0), errorImgCorRadius = ResourceUtils.getDimensionPixelSize(dR.dimen.go_dimen_20).toFloat(), imageLoadCallback = null)

            loadImage(context, iv = holder.binding.customerIvHomeShopSecond, url = icon2,
                    errorImgColor = ResourceUtils.getColor(R.color.customer_color_FFCCB0), errorImgCorRadius = ResourceUtils.getDimensionPixelSize(dR.dimen.go_dimen_20).toFloat(), imageLoadCallback = null)
        }

        // 点击
        holder.binding.root.setOnClickListener { view ->
            SchemeHelper.dispatch(item.actionUrl)
            // The listener is set anew on every bind and captures this item, so a recycled row
            // always dispatches and tracks for the model last bound to it.
            HomeOmegaHelper.getInstance().trackPickUpBannerClick()
        }

        // 埋点
        if (!item.loaded) {
            // The loaded flag lives on the model, so rebinding the same instance while scrolling
            // reports the show once; this binder passes 1 where the coupon binder passes 2.
            HomeOmegaHelper.getInstance().trackPickUpShow(1)
            item.loaded = true
        }
    }

    override fun bindDataType(): Class<HomePickUpBannerRvModel> {
        return HomePickUpBannerRvModel::class.java
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.customer_layout_home_pick_up, parent, false)
        return ViewHolder(view)
    }

    /**
     * 创建只有圆角的 GradientDrawable.
     *
     * @param fillColor 填充色
     * @param corRadius 圆角半径
     * @return GradientDrawable
     */
    fun createRoundedBackground(fillColor: Int, corRadius: Float): GradientDrawable {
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
    fun loadImage(context: Context, iv: ImageView, url: String?, errorImgColor: Int, errorImgCorRadius: Float, imageLoadCallback: ImageLoadCallback?) {
        if (!url.isNullOrEmpty()) {
            FlyImageLoader.loadImage(context, url!!)
                    .listener(object : ImageRequestListener<Any?> {
                        override fun onException(e: Exception?, isFirstResource: Boolean): Boolean {
                            // The image is cleared as well as the background set, so a bitmap from
                            // an earlier bind of this view does not stay visible.
                            iv.setBackground(createRoundedBackground(errorImgColor, errorImgCorRadius))
                            iv.setImageDrawable(null)
                            imageLoadCallback?.loadFailed()
                            return false
                        }

                        override fun onResourceReady(resource: Any?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                            // Dropping the background removes a placeholder left by an earlier
                            // failed or empty load on the same recycled view.
                            iv.setBackground(null)
                            imageLoadCallback?.loadSuccess()
                            return false
                        }

                    })
                    .into(iv)
        } else {
            // 使用错误时绘制的图片
            iv.setBackground(createRoundedBackground(errorImgColor, errorImgCorRadius))
            // No request is started in this branch, so nothing else would replace an image from a
            // previous bind.
            iv.setImageDrawable(null)
            imageLoadCallback?.loadFailed()
        }
    }

    class ViewHolder(view: View) : ItemViewHolder<HomePickUpBannerRvModel>(view) {
        var binding: CustomerLayoutHomePickUpBinding = CustomerLayoutHomePickUpBinding.bind(view)
    }
}
