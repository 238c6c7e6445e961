/*
 * Binds one shop card of a reorder list: shop logo, name, fulfillment tags, repurchase count, a
 * view-cart button and a row of dish views built by hand inside a scroll container. bindItem is
 * the entry point. It fills in shop info, matches the row's child views to the item's dish models,
 * sizes the dish container to the row's measured height, sets up a load-more footer and turns on
 * the first-position tip in BoughtDishLinearLayout. Each dish view stores its view holder in its
 * tag, which is how reuse and exposure reporting find it. The scroll offset and the per-dish
 * "already shown" flag are kept on the bound models, so they survive when a recycled holder is
 * bound again.
 */
package com.didi.soda.order.history.order_again.binder

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup

import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.didi.app.nova.support.util.DisplayUtils
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.blocks.widget.binder.scroller.LoadMoreFooter
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity.ShopListEntity
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.order.model.BoughtDishRvModel
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener

import logging.AppLogger

import databinding.BoughtItemLayoutBinding

/**
 * Everything set in init lasts across binds, so bindItem has to reset all per-item state: the same
 * views serve different shops.
 */
internal class BoughtItemHolder(itemView: View) : ItemViewHolder<BoughtItemModel>(itemView) {

    private val binding = BoughtItemLayoutBinding.bind(itemView)

    /**
     * In this file it only creates holders and supplies view types for the hand-built dish row. It
     * is not attached to a RecyclerView here.
     */
    private var dishAdapter = BoughtDishAdapter()
    /**
     * Computed once in init from the screen width and fixed dimensions, then passed to the
     * fulfillment tag view as its available width.
     */
    private var dishWidth = 0
    private val cartCountView: GOTextView

    init {
        val context = itemView.context
        with(binding) {
            // Pull-to-refresh is off and load-more with over-scroll bounce is on, so dragging past
            // the end reveals the footer set up in bindFooter.
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableOverScrollDrag(true)
            refreshLayout.setEnableLoadMore(true)
            refreshLayout.setEnableOverScrollBounce(true)

            dishWidth = calculateDishWidth(context)
            horizontalScrollView.isHorizontalScrollBarEnabled = false
            horizontalScrollView.scrollBarSize = 0
        }

        // 设置viewCart 按钮样式
        val customView = LayoutInflater.from(context).inflate(R.layout.customer_view_more_btn_layout, null)
        // The custom view is inflated without a parent and handed to the button. cartCountView is
        // kept so bindItem can update the count without another lookup.
        cartCountView = customView.findViewById(R.id.view_cart_count_view)
        binding.viewCartButton.setCustomView(customView)
    }

    fun bindItem(item: BoughtItemModel, purchaseListener: BoughtItemActionListener?) {
        val context = itemView.context
        bindShopInfo(context, item.shopList)
        bindDishes(item, purchaseListener)

        val shopCartCount = item.getShopCartCount()
        // A zero or negative count hides the button. The show callback fires only when the button
        // is visible, and it fires again on every such bind.
        if (shopCartCount <= 0) {
            binding.viewCartButton.visibility = View.GONE
        } else {
            binding.viewCartButton.visibility = View.VISIBLE
            cartCountView.text = shopCartCount.toString()
            purchaseListener?.onViewCartBtnShow(item)
        }

        // This must come after bindDishes, because the container height is taken from the row's
        // measured height, which changes when children are added or removed.
        remeasureDishes()
        bindFooter(context, purchaseListener, item)
        binding.root.setOnClickListener {
            purchaseListener?.openBusinessByClickShop(item)
        }
        // Only position 0 with a last order gets the tip. The row then draws its first two
        // children in swapped order and sends touches that start on guide_tip_view to child 0.
        // Other positions call reset, because a recycled holder may still carry tip state from an
        // earlier bind.
        if (adapterPosition == 0 && item.hasLastOrder()) {
            binding.dishScrollView.setupForTip(R.id.guide_tip_view, 0)
        } else {
            binding.dishScrollView.reset()
        }
        binding.viewCartButton.setOnClickListener {
            purchaseListener?.onClickViewCart(item)
        }
        // Restores the horizontal offset that the scroll listener in bindDish saved into
        // item.itemCount, so a rebound card opens where it was left.
        binding.horizontalScrollView.scrollTo(item.itemCount, 0)
    }

    /** 直接使用binding绑定布局数据 */
    private fun bindDishes(item: BoughtItemModel, purchaseListener: BoughtItemActionListener?) {
        dishAdapter.setItems(item.dishModels)

        // Matches existing children to models by position. Example: children [last-order A, past
        // B], models [past, past]. At index 0 the type differs, so a new view is inserted, giving
        // [N0, A, B]. At index 1 the child is now A, which also differs, giving [N0, N1, A, B].
        // The loop below then trims the row back to two children.
        item.dishModels.forEachIndexed { index, model ->
            // 如果当前index已存在商品icon布局
            if (binding.dishScrollView.childCount > index) {
                val holder = binding.dishScrollView[index].tag as? BoughtDishAdapter.BoughtDishViewHolder
                // 如果类型一致，可以复用已被绑定的viewholder
                if (model.type == holder?.bindedModel?.type) {
                    bindDish(holder, index, model, purchaseListener)
                    return@forEachIndexed
                }
            }
            val holder = dishAdapter.onCreateViewHolder(binding.dishScrollView, dishAdapter.getItemViewType(index))
            bindDish(holder, index, model, purchaseListener)
            holder.itemView.tag = holder

            // 获取MarginPadding
            val rect = Rect()
            // The horizontal margins depend on the index and the total count. They are set only on
            // newly created views.
            DishItemDecorator.getRectByPosition(index, item.dishModels.size, rect)

            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.run {
                leftMargin = rect.left
                rightMargin = rect.right
            }

            // 根据index位置和数量，决定插入到指定位置还是追加到末尾
            if (binding.dishScrollView.childCount > index) {
                binding.dishScrollView.addView(holder.itemView, index, params)
            } else {
                binding.dishScrollView.addView(holder.itemView, params)
            }
        }

        // 如果子view数量超过商品数量，需要移除多余的view
        while (binding.dishScrollView.childCount > item.dishModels.size) {
            binding.dishScrollView.removeViewAt(binding.dishScrollView.childCount - 1)
        }
    }

    private fun bindDish(viewHolder: RecyclerView.ViewHolder?, index: Int, boughtDishRvModel: BoughtDishRvModel, purchaseListener: BoughtItemActionListener?) {
        // Holders of any other type get no listener and no data here.
        when (viewHolder) {
            is BoughtDishAdapter.ViewHolderForLastOrder -> {
                viewHolder.onBoughtDishListener = (object : BoughtDishCallback() {
                    override fun onOrderAgain(model: BoughtDishRvModel) {
                        purchaseListener?.onOrderAgain(item, model)
                    }

                    override fun onShow(model: BoughtDishRvModel) {
                        purchaseListener?.onDishShow(item, model)
                    }
                })
                viewHolder.bindData(boughtDishRvModel, index)
            }

            is BoughtDishAdapter.ViewHolderForPastItem -> {
                viewHolder.onBoughtDishListener = (object : BoughtDishCallback() {
                    override fun onDishItemClick(model: BoughtDishRvModel) {
                        purchaseListener?.onItemClick(item, model)
                    }

                    override fun onShow(model: BoughtDishRvModel) {
                        purchaseListener?.onDishShow(item, model)
                    }

                    override fun onStepEvent(type: PurchaseType, model: BoughtDishRvModel) {
                        purchaseListener?.onPurchaseAction(type, item, model)
                    }
                })
                viewHolder.bindData(boughtDishRvModel, index)
            }
        }
        // Set on every dish bind, and each call replaces the previous listener. Each scroll stores
        // the offset on the item and reports dishes that have newly come into view.
        binding.horizontalScrollView.setOnScrollChangeListener { _, scrollX, _, _, _ ->
            AppLogger.info("TAG", ">>> setOnScrollChangeListener： ${item.shopList?.shopId}  + $scrollX")
            item.itemCount = scrollX
            showVisibleDishes(true)
        }
        // Posted so that the check runs after layout, when child positions are valid.
        binding.horizontalScrollView.post {
            showVisibleDishes(false)
        }
    }

    /**
     * model.isSelected serves as an "already reported" flag. Once this method sets it to true,
     * that model is skipped on later checks, so onShow fires once per model.
     */
    private fun showVisibleDishes(isScroll: Boolean) {
        val rect = Rect()
        binding.horizontalScrollView.getHitRect(rect)
        for (i in 0 until binding.dishScrollView.childCount) {
            val child = binding.dishScrollView.getChildAt(i)
            val holder = child.tag
            if (holder is BoughtDishAdapter.BoughtDishViewHolder) {
                holder.bindedModel?.run {
                    if (!isSelected) {
                        if (!isScroll) {
                            // Before any scroll, a child counts as shown when its left edge is
                            // less than the screen width and its right edge is greater than 0,
                            // both measured in the row's coordinates.
                            if (child.x < DisplayUtils.getScreenWidth(itemView.context) && child.right > 0) {
                                holder.onShow()
                                holder.bindedModel?.isSelected = true
                            }
                        } else {
                            // After a scroll, getLocalVisibleRect overwrites rect and returns true
                            // when any part of the child is visible.
                            if (child.getLocalVisibleRect(rect)) {
                                holder.onShow()
                                holder.bindedModel?.isSelected = true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The result is the screen width minus several fixed dimensions. In this file only
     * bindFulfillment uses it.
     */
    private fun calculateDishWidth(context: Context): Int {
        // 屏幕宽度减去各项边距和占位宽度
        return CustomerSystemUtil.getScreenWidth(context) - DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_88) - DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_16) * 2 - DimenUtil.getDimensionPixelSize(
                com.didi.rfusion.dimension.R.dimen.rf_dimen_32) * 2 - DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_77)
    }

    /** 通过传入tags绑定 */
    private fun bindFulfillment(shopInfo: ShopListEntity?) {
        val tags = ArrayList<PromptEntity>()
        if (!shopInfo?.fulfillment.isNullOrEmpty()) {
            tags.addAll(shopInfo?.fulfillment ?: emptyList())
        }

        // Visibility is set before the early return, so a view hidden by an earlier bind reappears
        // even when its tags are unchanged.
        if (tags.isNotEmpty()) {
            binding.fulfillmentTagView.visibility = View.VISIBLE
            // The tag holds the last bound fulfillment list. An equal list skips re-styling and
            // setData.
            if (shopInfo?.fulfillment == binding.fulfillmentTagView.tag) {
                return
            }
            binding.fulfillmentTagView.setItemSpace(7.5f)
            binding.fulfillmentTagView.setDivider("dot")
            binding.fulfillmentTagView.setShowDividerIndex(-1)
            binding.fulfillmentTagView.setData(tags, dishWidth)
            binding.fulfillmentTagView.tag = shopInfo?.fulfillment
        } else {
            binding.fulfillmentTagView.visibility = View.GONE
        }
    }

    fun bindShopInfo(context: Context, shopInfo: ShopListEntity?) {
        with(binding) {
            // shop logo
            if (shopInfo?.logoImg.isNullOrEmpty()) {
                // Clears any pending load for a previous shop so that it cannot later replace the
                // default logo.
                Glide.with(context).clear(shopLogo)
                shopLogo.setImageResource(R.drawable.customer_skin_img_business_logo_x11)
            } else {
                val placeholderDrawable = context.resources.getDrawable(R.drawable.customer_skin_img_business_logo_x11)
                FlyImageLoader.loadImage(context, shopInfo!!.logoImg).placeholder(placeholderDrawable).into(object : DrawableImageViewTarget(shopLogo) {
                    override fun setDrawable(drawable: Drawable?) {
                        val shopHashCode = shopInfo.hashCode()
                        val tag = shopLogo.tag
                        // The tag holds the hash of the shop bound last time. When the same shop
                        // is bound again, the placeholder is skipped so the logo already shown
                        // does not flash. For a different shop the placeholder is applied as
                        // usual.
                        if (!(tag is Int && shopHashCode == tag && drawable == placeholderDrawable)) {
                            super.setDrawable(drawable)
                        }
                    }

                    override fun setResource(resource: Drawable?) {
                        // A null resource is ignored, and the current drawable stays.
                        if (resource != null)
                            super.setResource(resource)
                    }
                })
                // Stored here for the next bind's placeholder check.
                shopLogo.tag = shopInfo.hashCode()
            }

            // shop name
            shopNameView.apply {
                if (shopInfo?.shopName.isNullOrEmpty()) {
                    visibility = View.GONE
                    shopNameExtraView.visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    shopNameExtraView.visibility = View.VISIBLE
                    text = shopInfo?.shopName ?: ""
                }
            }

            bindFulfillment(shopInfo)

            // The count check uses safeInt of num, but the text shows num's own toString, and the
            // unit falls back to empty.
            var times = DimenUtil.safeInt(shopInfo?.repurchaseTimes?.num)
            if (times > 0) {
                repurchaseTimesLayout.visibility = View.VISIBLE
                repurchaseTimesNum.text = shopInfo?.repurchaseTimes?.num.toString()
                repurchaseTimesUnit.text = shopInfo?.repurchaseTimes?.unit ?: ""
            } else {
                repurchaseTimesLayout.visibility = View.GONE
            }
        }
    }

    /**
     * 手动测量商品布局的高度，并同步到容器的高度上
     */
    private fun remeasureDishes() {
        // In UNSPECIFIED mode the 1000 sizes are ignored, so the row reports its natural size
        // instead of being limited by the screen.
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.UNSPECIFIED)
        binding.dishScrollView.measure(widthMeasureSpec, heightMeasureSpec)

        val params = binding.dishContainer.layoutParams
        // If the container has no layout params, its height is left unchanged.
        params?.height = binding.dishScrollView.measuredHeight
        binding.dishContainer.requestLayout()
    }

    /** 定义footer样式和行为 */
    private fun bindFooter(context: Context, purchaseListener: BoughtItemActionListener?, item: BoughtItemModel) {
        binding.footerLayout.run {
            loadMoreText.text = DimenUtil.getString(R.string.FoodC_V2_jVBw_RsfW)
            loadMoreIcon.setTextColor(DimenUtil.getColor(com.didi.go_design.R.color.go_color_grey_04))
            loadMoreText.setTextColor(DimenUtil.getColor(com.didi.go_design.R.color.go_color_grey_04))
        }

        // Each load-more calls onLoadMore and then ends the loading state after 500 ms, whatever
        // the listener does.
        binding.refreshLayout.setRefreshFooter(LoadMoreFooter(context) {
            purchaseListener?.onLoadMore(item)
            binding.refreshLayout.finishLoadMore(500)
        })
        binding.refreshLayout.setFooterHeight(70f)

        binding.refreshLayout.setOnMultiListener(object : SimpleMultiListener() {
            override fun onFooterMoving(footer: RefreshFooter, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
                super.onFooterMoving(footer, isDragging, percent, offset, footerHeight, maxDragHeight)
                // Fades the footer content in as the footer is dragged out.
                binding.footerLayout.root.alpha = scaleFooterAlpha(percent)
            }
        })
        // Starts hidden, so the footer appears only through the drag fade.
        binding.footerLayout.root.alpha = 0f
    }
    
    /**
     * Maps the drag fraction to alpha: below 0.17142858 the result is 0, up to 0.6 it rises
     * linearly, and above that it is 1. The divisor equals 0.6 minus the lower bound, so the ramp
     * ends at exactly 1. For example, 0.3857 gives (0.3857 - 0.1714) / 0.4286 = 0.5.
     */
    private fun scaleFooterAlpha(originF: Float): Float {
        return when {
            originF < 0.17142858f -> 0f
            originF <= 0.60f -> (originF - 0.17142858f) / 0.42857143f
            else -> 1f
        }
    }
}
