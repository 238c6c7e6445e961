/*
 * Binds one order-history card in a RecyclerView, filling the status text and colour, the shop
 * header, date, price, item count, a dish preview and at most one shop extra row, then wiring the
 * clicks. It ends by filling either the contribution-points row or the action-button row, chosen
 * by isUnevaluated. Card and dish taps go through onCardClick, which calls the subclass's
 * goOrderPage and records a tracking event. Button, menu and contribution taps all go to the
 * subclass's buttonGroupClick along with the holder's position. The only state shared between
 * bound cards is one lazily created fold-menu popup, which every card's "more" button reuses.
 */
package com.didi.soda.order.history.binder

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.go_design.R
import com.didi.go_design.widget.button.GOButton
import com.didi.soda.business.BusinessOpen
import com.didi.soda.business.GroceryHelper
import com.didi.soda.customer.foundation.rpc.entity.order.ButtonEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryItemEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.StringUtils
import com.didi.soda.customer.foundation.util.ClickUtils
import com.didi.soda.customer.widget.CornersBorderTransform
import com.didi.soda.order.history.omega.HistoryOmegaHelper
import com.didi.soda.order.history.view.OrderHistoryMenuPopupNew


/**
 * scopeContext may be null and is only passed to BusinessOpen when the shop header is tapped;
 * isUnevaluated picks the bottom container for every card of this binder; tabIndex is only
 * forwarded to the tracking calls.
 */
abstract class OrderHistoryItemBinderNew(private val scopeContext: ScopeContext?, val isUnevaluated: Boolean = false, val tabIndex: Int) : ItemBinder<OrderHistoryItem, OrderHistoryViewHolder2>() {
    /**
     * One popup is shared by all cards bound here. It is created on the first tap of any "more"
     * button, and each later tap refills it with the tapped card's buttons and listener.
     */
    private var mFoldMenuPopup: OrderHistoryMenuPopupNew? = null

    /**
     * Caps the buttons shown inline. With 5 buttons, indices 0 and 1 are shown in the row and
     * indices 2 to 4 go into the popup menu.
     */
    private val mDisplayButtonNum = 2

    override fun bindDataType(): Class<OrderHistoryItem> {
        return OrderHistoryItem::class.java
    }

    fun isGrocery(businessType: Int): Boolean {
        return GroceryHelper.isGrocery(businessType)
    }

    /**
     * Holders are recycled, so each conditional view below gets its visibility set on every path;
     * otherwise a previous card's layout would leak into this one.
     */
    override fun bind(holder: OrderHistoryViewHolder2, item: OrderHistoryItem) {
        holder.getOrderStatusView().text = item.getItemEntity().getOrderInfo()?.statusDesc
        val orderStatus = DimenUtil.safeInt(item.getItemEntity().getOrderInfo()?.status)
        val debtId = item.getItemEntity().getOrderInfo()?.debtInfo?.debtId
        val debtEmpty = debtId.isNullOrEmpty()

        // 订单状态字段颜色处理
        if (orderStatus >= 600 && debtEmpty) {
            // Grey is used only when status is at least 600 and there is no debt id. For example,
            // status 700 with a non-empty debt id still gets orange.
            holder.getOrderStatusView().setTextColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_neutral_1_100)) // 灰色
        } else {
            holder.getOrderStatusView().setTextColor(ResourceUtils.getColor(com.didi.soda.customer.R.color.customer_color_FF5F14)) // 橘色
        }

        //商户 logo
        FlyImageLoader
                .loadImage(holder.getShopLogoView().context, item.getItemEntity().getShopInfo()?.logoImg)
                .placeholder(com.didi.soda.customer.R.drawable.customer_skin_img_business_logo_x11)
                .error(com.didi.soda.customer.R.drawable.customer_skin_img_business_logo_x11)
                .into(holder.getShopLogoView())

        //商户标题
        holder.getShopNameView().text = item.getItemEntity().getShopInfo()?.shopName

        // The icon view is hidden when the URL is empty, so a recycled holder never shows the
        // previous shop's icon.
        if (StringUtils.isEmpty(item.getItemEntity().getShopInfo()?.shopIcon)) {
            holder.getShopIconView().visibility = View.GONE
        } else {
            holder.getShopIconView().visibility = View.VISIBLE
            FlyImageLoader
                    .loadImage(holder.itemView.context, item.getItemEntity().getShopInfo()?.shopIcon)
                    .into(holder.getShopIconView())
        }

        //下单日期
        holder.getCreateTimeView().text = item.getItemEntity().getOrderInfo()?.createTime

        //支付价格
        holder.getPayPriceView().text = item.getItemEntity().getOrderInfo()?.realPayPriceDisplay

        //当前订单商品数量
        holder.getItemAmountView().text = item.getItemEntity().getItemInfo()?.amountDisplay

        // For grocery shops the basket image becomes the error fallback for dish pictures. A
        // missing shop info or a non-grocery type keeps the dish placeholder.
        var placeHolderId = com.didi.soda.customer.R.drawable.customer_img_dish_placeholder
        item.getItemEntity().getShopInfo()?.let {
            if (isGrocery(it.businessType)) {
                placeHolderId = com.didi.soda.customer.R.drawable.customer_img_basket_placeholder
            }
        }
        val items = item.getItemEntity().getItemInfo()?.items
        if (items != null && items.isNotEmpty()) {
            // Exactly one item shows the single-dish layout with its name and a rounded, bordered
            // image; two or more switch to the horizontal list instead.
            if (item.getItemEntity().getItemInfo()!!.items!!.size == 1) {
                holder.getSingleDishLayout().visibility = View.VISIBLE
                holder.getDishListView().visibility = View.GONE
                holder.getSingleDishNameView().text = item.getItemEntity().getItemInfo()!!.items!!.get(0).itemName
                // The grey placeholder is shown while loading, and placeHolderId is shown if the
                // load fails.
                FlyImageLoader.loadImage(holder.getSingleDishImageView().context, item.getItemEntity().getItemInfo()!!.items!!.get(0).headImg)
                        .placeholder(com.didi.soda.customer.R.drawable.customer_img_dish_placeholder_grey)
                        .error(placeHolderId)
                        .transform(CornersBorderTransform(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32), ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_neutral_7_8), ResourceUtils.getDimensionPixelSize(com.didi.soda.customer.R.dimen.customer_1px)))
                        .into(holder.getSingleDishImageView())
                holder.getSingleDishLayout().setOnClickListener {
                    onCardClick(item)
                }
            } else {
                holder.getSingleDishLayout().visibility = View.GONE
                holder.getDishListView().visibility = View.VISIBLE
                // A new adapter and horizontal layout manager are built on every bind. A tap on
                // any dish opens the order exactly as a card tap does.
                val adapter = DishsAdapter(item.getItemEntity().getItemInfo()?.items!!, placeHolderId, object : DishsAdapter.OnItemClickListener {
                    override fun itemClick() {
                        onCardClick(item)
                    }
                })
                val layoutManager = LinearLayoutManager(holder.itemView.context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                holder.getDishListView().layoutManager = layoutManager
                holder.getDishListView().adapter = adapter
            }
        } else {
            holder.getDishListView().visibility = View.GONE
            holder.getSingleDishLayout().visibility = View.GONE
        }
        // Only one extra row is shown, by priority: booking text first, then shop status with the
        // next business time, then activity tags. If all three are empty, the whole extra area is
        // hidden.
        val shopBizDesc = item.getItemEntity().getShopInfo()?.bookingDesc
        val shopStatusDesc = item.getItemEntity().getShopInfo()?.cShopStatusDesc
        val shopTags = item.getItemEntity().getShopInfo()?.actTips
        if (!shopBizDesc.isNullOrEmpty()) {
            holder.getShopExtraLayout().visibility = View.VISIBLE
            holder.getBookingLayout().visibility = View.VISIBLE
            holder.getShopStatusLayout().visibility = View.GONE
            holder.getShopTagsView().visibility = View.GONE
            holder.getBookingDescView().text = item.getItemEntity().getShopInfo()?.bookingDesc
        } else if (!shopStatusDesc.isNullOrEmpty()) {
            holder.getShopExtraLayout().visibility = View.VISIBLE
            holder.getShopStatusLayout().visibility = View.VISIBLE
            holder.getBookingLayout().visibility = View.GONE
            holder.getShopTagsView().visibility = View.GONE
            holder.getShopStatusDescView().text = item.getItemEntity().getShopInfo()?.cShopStatusDesc
            holder.getNextBizTimeView().text = item.getItemEntity().getShopInfo()?.nextBizTimeDesc
        } else if (!shopTags.isNullOrEmpty()) {
            holder.getShopExtraLayout().visibility = View.VISIBLE
            holder.getShopStatusLayout().visibility = View.GONE
            holder.getBookingLayout().visibility = View.GONE
            holder.getShopTagsView().visibility = View.VISIBLE
            holder.getShopTagsView().setData(item.getItemEntity().getShopInfo()?.actTips!!, 0)
        } else {
            //不显示
            holder.getShopExtraLayout().visibility = View.GONE
        }

        // Opens the shop page with the shop id and url; the business type falls back to 1 when
        // shop info is missing. The click is then tracked with status defaulting to 0 and the
        // holder's current position.
        holder.getShopInfoView().setOnClickListener { _ ->
            BusinessOpen
                    .create(scopeContext, item.getItemEntity().getShopInfo()?.shopId)
                    .setTransitionType(2)
                    .setBusinessType(item.getItemEntity().getShopInfo()?.businessType ?: 1)
                    .setUrl(item.getItemEntity().getShopInfo()?.url)
                    .open()

            HistoryOmegaHelper.getInstance().trackShopClick(
                item.getItemEntity().getShopInfo()?.cShopStatus,
                item.getItemEntity().getOrderInfo()?.orderId,
                item.getItemEntity().getOrderInfo()?.status ?: 0,
                item.getItemEntity().getShopInfo()?.shopId,
                holder.getPositionInManager(),
                tabIndex = tabIndex
            )
        }

        holder.getOrderCardView().setOnClickListener {
            onCardClick(item)
        }

        // 容器全部隐藏
        holder.getButtonAreaLayout().visibility = View.GONE
        // Every bottom container is hidden first, so the chosen bind method only has to reveal
        // what it fills. If it returns early, the card shows no bottom area at all.
        holder.getButtonGroupLayout().visibility = View.GONE
        holder.getMoreButtonView().visibility = View.GONE
        holder.getUnevaluatedLayout().visibility = View.GONE

        if (isUnevaluated) {
            bindUnevaluatedContainer(holder, item);
        } else {
            bindBtnContainer(holder, item);
        }
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): OrderHistoryViewHolder2 {
        return OrderHistoryViewHolder2(inflater.inflate(com.didi.soda.customer.R.layout.customer_binder_order_history_item_new, parent, false))
    }

    /**
     * Leaves the area hidden when there are no buttons. With 3 buttons, displayButtons is sublist
     * [0,2) and menuButtons is [2,3). With 2 or fewer, menuButtons stays null and the "more" view
     * is hidden.
     */
    private fun bindBtnContainer(holder: OrderHistoryViewHolder2, item: OrderHistoryItem) {
        val buttons = item.getItemEntity().getButtons()
        if (buttons.isNullOrEmpty()) {
            return
        }

        // 超出按钮上限数量裁剪
        var displayButtons: List<ButtonEntity>? = null
        var menuButtons: List<ButtonEntity>? = null
        displayButtons = if (buttons.size > mDisplayButtonNum) {
            menuButtons = buttons.subList(mDisplayButtonNum, buttons.size)
            buttons.subList(0, mDisplayButtonNum)
        } else {
            buttons
        }
        holder.getButtonAreaLayout().visibility = View.VISIBLE
        holder.getButtonGroupLayout().visibility = View.VISIBLE
        // The recycled group still holds the previous card's buttons, so they are removed before
        // new ones are added.
        holder.getButtonGroupLayout().removeAllViews()
        displayButtons.forEach {
            // Each button gets its own closure over its entity, so a tap reports the entity it was
            // built from.
            var buttonView = createButton(holder.getButtonGroupLayout().context, it.highlight, it.name, it.type, it.externalIcon)
            holder.getButtonGroupLayout().addView(buttonView)
            bindButtonClick(buttonView) {
                buttonGroupClick(it, item.getItemEntity(), holder.getPositionInManager())
            }
        }
        if (menuButtons != null) {
            if (menuButtons.isEmpty()) {
                holder.getMoreButtonView().visibility = View.GONE
            } else {
                holder.getMoreButtonView().visibility = View.VISIBLE
                holder.getMoreButtonView().setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Repeated taps caught by ClickUtils' fast-double-click check are ignored,
                        // so the popup does not toggle twice on one gesture.
                        if (ClickUtils.isFastDoubleClick()) {
                            return
                        }
                        // Tapping "more" while the popup is open only closes it; the next tap
                        // reopens it.
                        if (mFoldMenuPopup != null && mFoldMenuPopup!!.isShowing) {
                            mFoldMenuPopup?.dismiss()
                            return
                        }
                        if (mFoldMenuPopup == null) {
                            // The popup is built with the context of the first tapped card's view
                            // and then kept for the life of this binder.
                            mFoldMenuPopup = OrderHistoryMenuPopupNew(holder.getMoreButtonView().context)
                        }
                        mFoldMenuPopup?.apply {
                            // The buttons and listener are replaced on each show, so the menu
                            // always reflects the card whose "more" was tapped, not the card that
                            // created it.
                            setButtons(menuButtons)
                            setOutsideTouchable(true)
                            setOnItemClickListener(object : OrderHistoryMenuPopupNew.OnItemClickListener {
                                override fun onItemClick(buttonEntity: ButtonEntity, selectIndex: Int) {
                                    mFoldMenuPopup?.dismiss()
                                    buttonGroupClick(buttonEntity, item.getItemEntity(), holder.getPositionInManager())
                                }
                            })
                            // The x offset moves left by half the button's measured width plus
                            // half the popup width; for a 100 px button and a 300 px popup that is
                            // -200. The y offset moves up by the button height plus the popup
                            // height, placing the menu above the button.
                            showAsDropDown(
                                holder.getMoreButtonView(),
                                -((holder.getMoreButtonView().measuredWidth * 0.5 + popupWindowWidth * 0.5).toInt()),
                                -(holder.getMoreButtonView().measuredHeight + popupWindowHeight),
                                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                            )
                        }

                    }
                })
            }
        } else {
            holder.getMoreButtonView().visibility = View.GONE
        }
    }

    /**
     * The listener is set on the wrapper and on each direct child, so a tap on the inner button or
     * on the badge runs the same action.
     */
    private fun bindButtonClick(buttonView: View, function: () -> Unit) {
        buttonView.setOnClickListener {
            function()
        }
        if (buttonView is ViewGroup) {
            for (i in 0 until buttonView.childCount) {
                buttonView.getChildAt(i)?.setOnClickListener {
                    function()
                }
            }
        }
    }

    /**
     * Leaves the row hidden when the points text is empty. A tap sends a freshly built entity with
     * type 9 to buttonGroupClick, because no server button exists for this row.
     */
    private fun bindUnevaluatedContainer(holder: OrderHistoryViewHolder2, item: OrderHistoryItem) {
        if (item.getItemEntity().getContributionPointsText().isNullOrEmpty()) {
            return
        }
        holder.getUnevaluatedLayout().visibility = View.VISIBLE
        holder.getContributionPointsView().text = item.getItemEntity().getContributionPointsText()
        holder.getContributionPointsView().setOnClickListener {
            val buttonEntity = ButtonEntity()
            buttonEntity.type = 9
            buttonGroupClick(buttonEntity, item.getItemEntity(), holder.getPositionInManager())
        }
    }

    /**
     * Builds a fixed-width FrameLayout with a left margin. Inside it, a GOButton fills the width
     * and an optional corner badge sits on top. Types 3 and 9 always get style 1 with a star icon,
     * whatever the highlight value; otherwise highlight 1 gives style 0 and any other value gives
     * style 1.
     */
    private fun createButton(context: Context, isHighLight: Int, content: String?, type: Int, externalIcon: String?): View {
        var flLayout = FrameLayout(context)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_260)
        params.leftMargin = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24)

        flLayout.layoutParams = params
        // Children are not clipped to the wrapper, so the badge, which uses negative margins, can
        // extend past the wrapper's top-end corner.
        flLayout.clipChildren = false
        var buttonView = GOButton(context)
        buttonView.text = content ?: ""
        buttonView.sizeSpec = 1
        if (type == 3 || type == 9) {
            buttonView.type = 1
            buttonView.setIcon(ResourceUtils.getString(R.string.go_icon_star2_outlined))
        } else {
            if (isHighLight == 1) {
                buttonView.type = 0
            } else {
                buttonView.type = 1
            }
        }
        buttonView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        flLayout.addView(buttonView)

        val iconTv = TextView(context)
        iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.go_dimen_20))
        iconTv.setTextColor(ResourceUtils.getColor(R.color.go_color_orange_6))
        // 设置标签背景图
        iconTv.setBackgroundResource(com.didi.soda.customer.R.drawable.customer_order_history_item_btn_tag_brand_bg)
        iconTv.setPadding(
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12),
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4),
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12),
            ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4)
        );
        val layoutParam = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParam.gravity = Gravity.TOP or Gravity.END;
        // The negative top and end margins pull the badge up and out past the button's top-end
        // edge.
        layoutParam.topMargin = -ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24)
        layoutParam.marginEnd = -ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4)
        iconTv.layoutParams = layoutParam
        //设置为中号字体
        iconTv.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        // The badge is hidden when externalIcon is empty; otherwise externalIcon is shown as its
        // text.
        if (StringUtils.isEmpty(externalIcon)) {
            iconTv.visibility = View.GONE
        } else {
            iconTv.visibility = View.VISIBLE
            iconTv.text = externalIcon
        }
        flLayout.addView(iconTv)

        return flLayout
    }

    /**
     * 卡片点击事件
     * @param item 订单信息
     */
    private fun onCardClick(item: OrderHistoryItem) {
        // Navigation is handed to the subclass first, then the tap is tracked with status
        // defaulting to 0 when order info is missing.
        goOrderPage(item.getItemEntity())
        HistoryOmegaHelper.getInstance().trackOrderCardClick(item.getItemEntity().getOrderInfo()?.orderId, item.getItemEntity().getOrderInfo()?.status ?: 0,
                item.getItemEntity().getShopInfo()?.shopId, tabIndex)
    }

    /**
     * The subclass decides how the order detail page is opened for this entity.
     */
    abstract fun goOrderPage(itemEntity: OrderHistoryItemEntity)

    /**
     * Receives the tapped entity, from the inline row, the popup menu or the one built for the
     * contribution row, plus the card's entity and the holder's position.
     */
    abstract fun buttonGroupClick(buttonEntity: ButtonEntity?, itemEntity: OrderHistoryItemEntity, index: Int)

}
