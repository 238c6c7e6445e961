/*
 * Shows a brand's shops as a list of cards, followed by one trailing "view more" card. bindBrand
 * stores the model and callback, then triggers a full refresh. getItemCount and getItemViewType
 * derive the rows from that model. The view type picks the layout to inflate, and every holder
 * shares one bindData routine. That routine loads the logo, name and delivery texts. It then posts
 * a pass that runs after layout and narrows the delivery-fee text so it fits beside its sibling
 * views. Until bindBrand has been called the list is empty.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.topgun.binder.HomeBrandBinder
import com.didi.soda.home.topgun.binder.model.HomeBrandRvModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import reporting.ExceptionReporter
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation

/**
 * 该类是处理Home商店适配器
 *
 */
internal class BrandItemAdapter : RecyclerView.Adapter<BrandItemAdapter.BrandItemViewHolder>() {

    /**
     * Set only by bindBrand. It supplies the shop rows and the testResult/subStyle values that
     * decide view types and the view-more height.
     */
    private var brandModel: HomeBrandRvModel? = null
    /**
     * Callback passed to every holder for navigation clicks and show tracking. It may be null
     * before bindBrand has been called.
     */
    private var brandLogic: HomeBrandBinder.Companion.Logic? = null

    /**
     * Maps the three shop view types to their layouts. Any other value, including VIEW_MORE (4),
     * falls to the view-more layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandItemViewHolder {
        return when {
            viewType == BrandType.LOGO_WITH_ETA.value -> {
                return BrandLogoWithETAViewHolder(
                        parent.context,
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.customer_binder_home_brand_ssl_eta, parent, false)
                )
            }

            viewType == BrandType.LOGO.value -> {
                return BrandLogoViewHolder(
                        parent.context,
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.customer_binder_home_brand_ssl_logo, parent, false)
                )
            }

            viewType == BrandType.LOG_WITH_FULFILLMENT.value -> {
                return BrandLogoWithFulfillmentViewHolder(
                        parent.context,
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.customer_binder_home_brand_ssl_fulfillment, parent, false)
                )
            }

            else -> {
                return BrandViewMoreViewHolder(
                        parent.context,
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.customer_binder_home_brand_view_more, parent, false)
                )
            }
        }
    }

    /**
     * The last position is the view-more card, so it is bound with a null shop. Every other
     * position maps one-to-one onto topicItems.
     */
    override fun onBindViewHolder(holder: BrandItemViewHolder, position: Int) {
        if (position == itemCount - 1) {
            holder.bindData(null, brandModel, brandLogic)
            return
        }

        // A missing index or a null businessInfo returns here without binding or tracking.
        val item = brandModel?.topicItems?.getOrNull(position)?.businessInfo ?: return
        holder.bindData(item, brandModel, brandLogic)
        // Runs on every bind, so a shop scrolled back into view is reported again.
        brandModel?.let { brandLogic?.trackBrandItemShow(it, item) }
    }

    /**
     * Replaces the model and callback together. notifyDataSetChanged is needed because the item
     * count and view types can both change.
     */
    fun bindBrand(model: HomeBrandRvModel, logic: HomeBrandBinder.Companion.Logic) {
        brandModel = model
        brandLogic = logic
        notifyDataSetChanged()
    }

    /**
     * Counts the shops plus one view-more cell. For example, 5 topic items give 6. A null or empty
     * list gives 0, so a view-more card never appears alone.
     */
    override fun getItemCount(): Int {
        val items = if (brandModel != null && brandModel?.topicItems != null) {
            brandModel?.topicItems?.size ?: 0
        } else {
            0
        }
        if (items <= 0) {
            return 0
        }
        return items + 1
    }

    /**
     * The last position is always VIEW_MORE. Other rows follow testResult: 2 gives LOGO, 3 gives
     * fulfillment, and null, 1 or any other value such as 0 or 7 gives LOGO_WITH_ETA.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == itemCount - 1) {
            return BrandType.VIEW_MORE.value
        }
        return when (brandModel?.testResult) {
            null -> BrandType.LOGO_WITH_ETA.value
            1 -> BrandType.LOGO_WITH_ETA.value
            2 -> BrandType.LOGO.value
            3 -> BrandType.LOG_WITH_FULFILLMENT.value
            else -> BrandType.LOGO_WITH_ETA.value
        }
    }

    /**
     * Base holder for all card types. Views are looked up by id and kept nullable, because the
     * inflated layouts do not all contain every view. Each use is therefore guarded with ?.
     */
    open class BrandItemViewHolder(private val context: Context, view: View)
        : RecyclerView.ViewHolder(view) {

        companion object {
            /**
             * Resolved once when the companion is first used, then shared by every holder.
             */
            private var DELIVERY_FEE_HIGHLIGHT_COLOR = DimenUtil.getColor(com.didi.go_design.R.color.go_alias_color_content_highlight)
            private var DELIVERY_FEE_NORMAL_COLOR = DimenUtil.getColor(R.color.customer_color_0B0B0D)
        }

        private var logo: ImageView? = view.findViewById(R.id.item_brand_img)
        private var name: GOTextView? = view.findViewById(R.id.item_brand_name)
        private var deliveryTime: GOTextView? = view.findViewById(R.id.item_brand_delivery_time)
        private var deliveryDivider: View? = view.findViewById(R.id.item_brand_delivery_divider)
        private var deliveryFeeIcon: GOIconView? = view.findViewById(R.id.item_brand_delivery_fee_icon)
        private var deliveryFee: GOTextView? = view.findViewById(R.id.item_brand_delivery_fee)
        private var deliveryFeeAdjustIcon: GOIconView? = view.findViewById(R.id.item_brand_delivery_fee_adjust_icon)


        /**
         * The click handler only navigates when both brand and shop are present. This makes a
         * click on the view-more binding, which has a null shop, do nothing here.
         */
        open fun bindData(shop: HomeBusinessInfoRvModel?, brand: HomeBrandRvModel?, logic: HomeBrandBinder.Companion.Logic?) {
            itemView.setOnClickListener {
                if (brand == null || shop == null) {
                    return@setOnClickListener
                }
                logic?.toBusinessPage(brand, shop)
            }
            // Draws the logo with a rounded, bordered transform. A solid secondary-background
            // placeholder shows while loading, and a fixed drawable replaces the image on error.
            logo?.let {
                val defaultBg = com.didi.go_design.R.color.go_alias_color_background_secondary
                FlyImageLoader.loadImage(context, shop?.mBrandLogo)
                        .transform(
                                RoundedCornersTransformation(
                                        context,
                                        DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32),
                                        0,
                                        true,
                                        DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_1),
                                        DimenUtil.getColor(defaultBg)
                                )
                        )
                        .error(R.drawable.customer_home_placeholder_shop_logo_bg_img)
                        .placeholder(
                            GradientDrawable().apply {
                                setColor(ResourceUtils.getColor(defaultBg))
                            }
                        )
                        .into(logo);
            }
            // An empty name or the literal string "null" clears the text view.
            if (shop?.mShopName.isNullOrEmpty() || shop?.mShopName == "null") {
                name?.text = ""
            } else {
                name?.text = shop?.mShopName
            }

            // The delivery description follows the same rule as the name: an empty value or "null"
            // clears the text.
            if (shop?.mBrandDeliveryDesc.isNullOrEmpty() || shop?.mBrandDeliveryDesc == "null") {
                deliveryTime?.text = ""
            } else {
                deliveryTime?.text = shop?.mBrandDeliveryDesc ?: ""
            }

            bindDeliveryFeeInfo(shop)
        }

        /**
         * Controls the fee row: divider, fulfillment icon, fee text and adjust arrow. It sets
         * their visibility and shared color, then defers the width clamp until after layout.
         */
        private fun bindDeliveryFeeInfo(shop: HomeBusinessInfoRvModel?) {

            // With no fee, the whole fee group is hidden and the delivery time stands alone.
            if (shop?.mBrandDeliveryFee.isNullOrEmpty()) {
                deliveryDivider?.visibility = View.GONE
                deliveryFeeIcon?.visibility = View.GONE
                deliveryFee?.visibility = View.GONE
                deliveryFeeAdjustIcon?.visibility = View.GONE
                return
            } else {
                deliveryDivider?.visibility = View.VISIBLE
                deliveryFee?.visibility = View.VISIBLE
                deliveryFee?.text = shop?.mBrandDeliveryFee
            }

            // The icon is shown only for a non-empty value that is not the literal "null".
            val hasIcon = shop?.fulfillmentIcon.isNullOrEmpty() == false && shop?.fulfillmentIcon != "null"
            deliveryFeeIcon?.visibility = if (hasIcon) View.VISIBLE else View.GONE
            if (hasIcon) {
                deliveryFeeIcon?.text = parseToText(shop?.fulfillmentIcon)
            }

            // The adjust arrow appears only when mHasRightIcon is exactly 1.
            deliveryFeeAdjustIcon?.visibility = if (shop?.mHasRightIcon == 1) View.VISIBLE else View.GONE
            // The icon, fee and arrow always share one color. Highlight applies only when
            // mDeliveryFeeHighlight is exactly 1.
            val finalColor = if (shop?.mDeliveryFeeHighlight == 1) {
                DELIVERY_FEE_HIGHLIGHT_COLOR
            } else {
                DELIVERY_FEE_NORMAL_COLOR
            }

            deliveryFeeIcon?.setTextColor(finalColor)
            deliveryFee?.setTextColor(finalColor)
            deliveryFeeAdjustIcon?.setTextColor(finalColor)

            // Posted so it runs after layout, when the parent width and the siblings' measured
            // widths are available.
            deliveryFee?.post(Runnable {
                val parentContainer =
                    (deliveryFee?.parent as? ViewGroup)?.takeIf { it is ViewGroup } ?: return@Runnable

                // If the parent has not been laid out yet and reports 0, go_dimen_272 is used as
                // the assumed width.
                val containerWidth =
                    parentContainer.width.takeIf { it > 0 } ?: DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_272)
                if (containerWidth <= 0) return@Runnable

                // For example, a 300px container with 120px of fixed views leaves 180px for the
                // fee. A negative remainder is clamped to 0.
                val fixedViewTotalWidth = calculateFixedViewTotalWidth()
                val allowMaxWidth = (containerWidth - fixedViewTotalWidth).coerceAtLeast(0)


                deliveryFee?.layoutParams?.apply {
                    width = getTargetTextWidth(deliveryFee, allowMaxWidth)
                }

                // 刷新布局
                deliveryFee?.requestLayout()
            })

        }

        /**
         * Adds up the measured widths of the visible siblings that share the row with the fee. The
         * divider also counts its horizontal margin on both sides. Each icon counts one gap.
         * Hidden views add nothing.
         */
        private fun calculateFixedViewTotalWidth(): Int {
            var totalWidth = 0
            val dividerMarginHor = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_8)
            val iconAddressGap = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_4)

            // Delivery time
            deliveryTime?.takeIf { it.visibility == View.VISIBLE }?.apply {
                totalWidth += measuredWidth
            }
            // Divider
            deliveryDivider?.takeIf { it.visibility == View.VISIBLE }?.apply {
                totalWidth += measuredWidth + 2 * dividerMarginHor
            }
            // Icon
            deliveryFeeIcon?.takeIf { it.visibility == View.VISIBLE }?.apply {
                totalWidth += measuredWidth + iconAddressGap
            }
            // 箭头
            deliveryFeeAdjustIcon?.takeIf { it.visibility == View.VISIBLE }?.apply {
                totalWidth += measuredWidth + iconAddressGap
            }

            return totalWidth
        }


        /**
         * Measures the text without a width limit to get its natural width. If that fits, for
         * example 150px within 180px allowed, it returns WRAP_CONTENT. If it is wider, for example
         * 220px, it returns the allowed 180px. An allowance of 0 or a null view also gives
         * WRAP_CONTENT.
         */
        private fun getTargetTextWidth(textView: TextView?, allowMaxWidth: Int) = textView?.let {
            if (allowMaxWidth <= 0) return@let ViewGroup.LayoutParams.WRAP_CONTENT
            it.measure(View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE, View.MeasureSpec.AT_MOST), 0)
            val contentWidth = it.measuredWidth
            // 文本真实宽度≤容器允许最大宽度 → 使用文本真实宽度，避免空白
            if (contentWidth <= allowMaxWidth) ViewGroup.LayoutParams.WRAP_CONTENT else allowMaxWidth
        } ?: ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * Treats fulfillmentIcon as the name of a string resource in the app package and returns
         * that string. An empty name, an unknown name or any lookup exception falls back to the
         * default delivery icon string. Exceptions are reported before the fallback is used.
         */
        private fun parseToText(fulfillmentIcon: String?): String {
            val defaultIcon = ResourceUtils.getString(com.didi.go_design.R.string.go_icon_delivery2_filled)
            if (fulfillmentIcon.isNullOrEmpty()) {
                return defaultIcon
            }

            return try {
                val resId = context.resources.getIdentifier(fulfillmentIcon, "string", context.packageName)
                if (resId > 0) ResourceUtils.getString(resId) else defaultIcon
            } catch (ex: Exception) {
                ExceptionReporter.report(ex, ExceptionKind.UNEXPECTED)
                defaultIcon
            }
        }

    }


    /**
     * Adds nothing to the base holder; the card's look comes only from the layout inflated for its
     * type.
     */
    class BrandLogoWithETAViewHolder(
            context: Context,
            view: View) : BrandItemViewHolder(context, view) {

    }

    /**
     * Adds nothing to the base holder; it differs only by its inflated layout.
     */
    class BrandLogoViewHolder(
            context: Context,
            view: View) : BrandItemViewHolder(context, view) {

    }

    /**
     * Adds nothing to the base holder; it differs only by its inflated layout.
     */
    class BrandLogoWithFulfillmentViewHolder(
            context: Context,
            view: View) : BrandItemViewHolder(context, view) {

    }


    /**
     * Trailing card that opens the brand's full list. Its size is set in code to match the height
     * of the shop cards beside it.
     */
    class BrandViewMoreViewHolder(
            context: Context,
            view: View) : BrandItemViewHolder(context, view) {

        companion object {
            /**
             * Resolved once and shared by all view-more holders.
             */
            private var WIDTH_VIEW_MORE = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_160)
            private var HEIGHT_VIEW_MORE_SINGLE_LINE = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_130)
            private var HEIGHT_VIEW_MORE_ETA = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_336)
            private var HEIGHT_VIEW_MORE_LOGO = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_292)
            private var HEIGHT_VIEW_MORE_FULFILLMENT = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_300)
        }

        /**
         * Overrides the base bind completely, so the shop argument is ignored and no logo or fee
         * binding happens.
         */
        override fun bindData(shop: HomeBusinessInfoRvModel?, brand: HomeBrandRvModel?, logic: HomeBrandBinder.Companion.Logic?) {
            // A null brand is treated as subStyle 1 and testResult 1.
            val subStyle = brand?.subStyle ?: 1
            val testResult = brand?.testResult ?: 1

            // The click is ignored unless both brand and logic are present.
            itemView.setOnClickListener {
                if (brand == null || logic == null) {
                    return@setOnClickListener
                }
                logic.toMorePage(brand, false)
            }

            // Only applied when layout params already exist. subStyle 1 always gets the short
            // single-line height. Otherwise the height follows testResult with the same mapping as
            // getItemViewType: for example, subStyle 2 with testResult 2 gets
            // HEIGHT_VIEW_MORE_LOGO, and unknown values get the ETA height.
            itemView.layoutParams?.let {
                it.width = WIDTH_VIEW_MORE
                it.height = when {
                    subStyle == 1 -> HEIGHT_VIEW_MORE_SINGLE_LINE
                    testResult == 1 -> {
                        HEIGHT_VIEW_MORE_ETA
                    }
                    testResult == 2 -> {
                        HEIGHT_VIEW_MORE_LOGO
                    }
                    testResult == 3 -> {
                        HEIGHT_VIEW_MORE_FULFILLMENT
                    }
                    else -> {
                        HEIGHT_VIEW_MORE_ETA
                    }
                }
            }
        }
    }
}
