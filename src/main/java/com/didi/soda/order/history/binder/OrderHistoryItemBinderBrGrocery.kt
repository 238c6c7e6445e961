/*
 * Binds a grocery order-history row: it fills a recycled OrderHistoryViewHolder from an
 * OrderHistoryItem's order, shop, item and button data, then wires the taps. Card and dish taps go
 * through onCardClick to the subclass's goOrderPage plus a tracking call, and shop-row taps open
 * the business page. Action buttons reach the subclass's buttonGroupClick, either directly or
 * through a fold-menu popup shared by all rows. Every visibility is set on each bind, because the
 * holder keeps whatever the previous item left. create inflates the row layout, and
 * extraCanBindCondition limits this binder to items whose business type GroceryHelper accepts.
 */
package com.didi.soda.order.history.binder

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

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
 * 普通零售order历史卡片binder
 */
abstract class OrderHistoryItemBinderBrGrocery(private val scopeContext: ScopeContext?) :
        ItemBinder<OrderHistoryItem, OrderHistoryViewHolder>() {

    /**
     * One popup shared by every row this binder serves. It is created on the first fold-button tap
     * and reused after that, with its data, listener and anchor replaced each time it opens.
     */
    private var foldMenuPopup: OrderHistoryMenuPopupNew? = null

    /**
     * How many buttons appear inline on the card; any buttons beyond this count go into the fold
     * menu.
     */
    private val displayButtonNum = 2

    override fun bindDataType(): Class<OrderHistoryItem> = OrderHistoryItem::class.java

    override fun bind(holder: OrderHistoryViewHolder, item: OrderHistoryItem) {
        holder.statusText().text = item.entity.orderInfo?.statusDesc

        // 状态文本颜色
        val debtInfoEntity = item.entity.orderInfo?.debtInfo
        // Status codes of 600 or more with no debt id get the neutral color; a lower code, or any
        // debt id, gets the other color. For example, status 600 with a null debtId is neutral,
        // while the same status with a debt id is not.
        if (DimenUtil.safeInt(item.entity.orderInfo?.status) >= 600 && debtInfoEntity?.debtId.isNullOrEmpty()) {
            holder.statusText().setTextColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_neutral_1_100))
        } else {
            holder.statusText().setTextColor(ResourceUtils.getColor(com.didi.soda.customer.R.color.customer_color_FF5F14))
        }

        // 店铺logo
        FlyImageLoader.loadImage(holder.shopLogo().context, item.entity.shopInfo?.logoImg)
            .placeholder(com.didi.soda.customer.R.drawable.customer_skin_img_business_logo_x11)
            .error(com.didi.soda.customer.R.drawable.customer_skin_img_business_logo_x11)
            .into(holder.shopLogo())

        holder.shopNameText().text = item.entity.shopInfo?.shopName

        // The shop icon is hidden when there is no icon URL, so a recycled row never keeps the
        // previous shop's icon.
        if (StringUtils.isEmpty(item.entity.shopInfo?.shopIcon)) {
            holder.shopIconView().visibility = View.GONE
        } else {
            holder.shopIconView().visibility = View.VISIBLE
            FlyImageLoader.loadImage( holder.itemView.context, item.entity.shopInfo?.shopIcon)
                .into(holder.shopIconView())
        }

        // 日期
        holder.createTimeText().text = item.entity.orderInfo?.createTime

        // 价格
        holder.payPriceText().text = item.entity.orderInfo?.realPayPriceDisplay

        // 数量
        holder.amountText().text = item.entity.itemInfo?.amountDisplay

        // 菜品列表
        val defaultDishResId: Int
        // Any non-null business type picks the basket placeholder as the dish error image; only a
        // null type falls back to the dish placeholder. The single-item image still shows the grey
        // placeholder while it loads.
        if (item.entity.shopInfo?.businessType != null) {
            defaultDishResId = com.didi.soda.customer.R.drawable.customer_img_basket_placeholder
        } else {
            defaultDishResId = com.didi.soda.customer.R.drawable.customer_img_dish_placeholder
        }
        if (item.entity.itemInfo != null && !item.entity.itemInfo?.items.isNullOrEmpty()) {
            // Exactly one item shows the large single-item layout with a rounded, bordered image;
            // two or more items switch to a horizontal list; no items hides both.
            if (item.entity.itemInfo?.items?.size == 1) {
                holder.singleItemLayout().visibility = View.VISIBLE
                holder.dishesRecycler().visibility = View.GONE
                holder.singleItemName().text = item.entity.itemInfo!!.items!![0].itemName
                FlyImageLoader.loadImage( holder.singleItemImage().context, item.entity.itemInfo!!.items!![0].headImg)
                        .placeholder(com.didi.soda.customer.R.drawable.customer_img_dish_placeholder_grey)
                        .error(defaultDishResId)
                        .transform(CornersBorderTransform(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32).toFloat(),
                                ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_neutral_7_8),
                                ResourceUtils.getDimensionPixelSize(com.didi.soda.customer.R.dimen.customer_1px).toFloat()))
                        .into(holder.singleItemImage())
                holder.singleItemLayout().setOnClickListener {
                    onCardClick(item)
                }
            } else {
                holder.singleItemLayout().visibility = View.GONE
                holder.dishesRecycler().visibility = View.VISIBLE

                // A new adapter and a new horizontal layout manager are attached on every bind.
                // The !! is backed by the non-empty check above, and dish taps go down the same
                // card-click path.
                val dishesAdapter = DishsAdapter(item.entity.itemInfo?.items!!, defaultDishResId,
                        object : DishsAdapter.OnItemClickListener {
                            override fun itemClick() {
                                onCardClick(item)
                            }
                        })
                holder.dishesRecycler().layoutManager = LinearLayoutManager(holder.itemView.context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                holder.dishesRecycler().adapter = dishesAdapter
            }
        } else {
            // With no items, both dish views are hidden and the card shows no dish area.
            holder.dishesRecycler().visibility = View.GONE
            holder.singleItemLayout().visibility = View.GONE
        }

        // 打烊营业状态
        if (!item.entity.shopInfo?.closingSoonDesc.isNullOrEmpty()) {
            // Shop-status texts are checked in priority order: closing-soon, then br booking,
            // booking, c-shop status, then activity tips. The first non-empty one wins and the
            // others are hidden. Closing-soon and br booking are shown outside the status row, so
            // that row is hidden for them.
            holder.statusRow().visibility = View.GONE
            holder.bookingContainer().visibility = View.GONE
            holder.cShopStatusContainer().visibility = View.GONE
            holder.actTipsView().visibility = View.GONE
            holder.brBookingText().visibility = View.GONE
            holder.closingSoonText().visibility = View.VISIBLE
            holder.closingSoonText().text = item.entity.shopInfo?.closingSoonDesc
        } else if (!item.entity.shopInfo?.brBookingDesc.isNullOrEmpty()) {
            holder.statusRow().visibility = View.GONE
            holder.bookingContainer().visibility = View.GONE
            holder.actTipsView().visibility = View.GONE
            holder.cShopStatusContainer().visibility = View.GONE
            holder.closingSoonText().visibility = View.GONE
            holder.brBookingText().visibility = View.VISIBLE
            holder.brBookingText().text = item.entity.shopInfo?.brBookingDesc
        } else if (!item.entity.shopInfo?.bookingDesc.isNullOrEmpty()) {
            holder.statusRow().visibility = View.VISIBLE
            holder.bookingContainer().visibility = View.VISIBLE
            holder.cShopStatusContainer().visibility = View.GONE
            holder.actTipsView().visibility = View.GONE
            holder.brBookingText().visibility = View.GONE
            holder.closingSoonText().visibility = View.GONE
            holder.bookingText().text = item.entity.shopInfo?.bookingDesc
        } else if (!item.entity.shopInfo?.cShopStatusDesc.isNullOrEmpty()) {
            holder.statusRow().visibility = View.VISIBLE
            holder.cShopStatusContainer().visibility = View.VISIBLE
            holder.bookingContainer().visibility = View.GONE
            holder.actTipsView().visibility = View.GONE
            holder.brBookingText().visibility = View.GONE
            holder.closingSoonText().visibility = View.GONE
            holder.cShopStatusText().text = item.entity.shopInfo?.cShopStatusDesc
            holder.nextBizTimeText().text = item.entity.shopInfo?.nextBizTimeDesc
        } else if (!item.entity.shopInfo?.actTips.isNullOrEmpty()) {
            holder.statusRow().visibility = View.VISIBLE
            holder.bookingContainer().visibility = View.GONE
            holder.cShopStatusContainer().visibility = View.GONE
            holder.closingSoonText().visibility = View.GONE
            holder.brBookingText().visibility = View.GONE
            holder.actTipsView().visibility = View.VISIBLE
            // The tips are passed with a 0 argument; the !! is backed by the non-empty check that
            // chose this branch.
            holder.actTipsView().setData(item.entity.shopInfo?.actTips!!, 0)
        } else {
            holder.statusRow().visibility = View.GONE
            holder.cShopStatusContainer().visibility = View.GONE
            holder.closingSoonText().visibility = View.GONE
            holder.brBookingText().visibility = View.GONE
        }

        // The footer follows only three of the five states: br booking, closing-soon and c-shop
        // status. A row that shows booking text or activity tips keeps its footer hidden.
        val isHasShopStatus = holder.brBookingText().visibility == View.VISIBLE ||
                holder.closingSoonText().visibility == View.VISIBLE ||
                holder.cShopStatusContainer().visibility == View.VISIBLE

        holder.footerView().visibility = if (isHasShopStatus) View.VISIBLE else View.GONE

        // 点击店铺名称行
        holder.shopEntry().setOnClickListener {
            // Opens the shop with from(2), the shop's URL, and business type 1 when the shop gives
            // none. The tracking flag passed below is "1" only when a br booking text is present.
            BusinessOpen.create(scopeContext, item.entity.shopInfo?.shopId).from(2).setBusinessType(item.entity.shopInfo?.businessType
                    ?: 1).setUrl(item.entity.shopInfo?.url).open()
            // 埋点
            HistoryOmegaHelper.getInstance().trackShopClick(item.entity.shopInfo?.cShopStatus, item.entity.orderInfo?.orderId, item.entity.orderInfo?.status ?: 0, item.entity.shopInfo?.shopId,
                    holder.positionInManager, if (item.entity.shopInfo?.brBookingDesc.isNullOrEmpty()) "0" else "1")
        }

        // 卡片点击
        holder.contentView().setOnClickListener {
            onCardClick(item)
        }

        // 按钮区
        val buttons = item.entity.buttons
        // 有按钮, 则添加
        if (buttons != null) {
            // A null button list and an empty one both hide the whole button area, fold button
            // included.
            if (buttons.isEmpty()) {
                holder.buttonsWrapper().visibility = View.GONE
                holder.buttonContainer().visibility = View.GONE
                holder.foldButton().visibility = View.GONE
            } else {
                val forBindButton: List<ButtonEntity>
                val forFoldButton: List<ButtonEntity>?

                if (buttons.size > displayButtonNum) {
                    // 显示前两个, 其余放在折叠菜单里
                    forBindButton = buttons.subList(0, displayButtonNum)
                    // subList gives views into the entity's list. Five buttons give inline [0,1]
                    // and fold [2,3,4]; two or fewer all go inline with no fold menu.
                    forFoldButton = buttons.subList(displayButtonNum, buttons.size)
                } else {
                    forBindButton = buttons
                    forFoldButton = null
                }

                holder.buttonsWrapper().visibility = View.VISIBLE
                holder.buttonContainer().visibility = View.VISIBLE
                // Clears the buttons left by an earlier bind of this recycled holder; without it,
                // buttons would pile up on every bind.
                holder.buttonContainer().removeAllViews()
                for (button in forBindButton) {
                    val buttonCreate = createButton(holder.buttonContainer().context, button.highlight, button.name,
                            button.type)
                    holder.buttonContainer().addView(buttonCreate)
                    buttonCreate.setOnClickListener {
                        // The lambda reads holder.positionInManager when the tap happens, not at
                        // bind time.
                        buttonGroupClick(button, item.entity, holder.positionInManager)
                    }
                }

                // 有折叠菜单, 则添加
                if (forFoldButton != null) {
                    if (forFoldButton.isEmpty()) {
                        holder.foldButton().visibility = View.GONE
                    } else {
                        holder.foldButton().visibility = View.VISIBLE
                        holder.foldButton().setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Taps that ClickUtils.isFastClick flags are dropped. A tap while
                                // the popup is open closes it instead of reopening it, so the fold
                                // button toggles the menu.
                                if (ClickUtils.isFastClick()) {
                                    return
                                }
                                if (foldMenuPopup?.isShowing == true) {
                                    foldMenuPopup?.dismiss()
                                    return
                                }
                                if (foldMenuPopup == null) {
                                    // Built with the context of the first fold button tapped;
                                    // every later row reuses this instance.
                                    foldMenuPopup = OrderHistoryMenuPopupNew(holder.foldButton().context)
                                }
                                foldMenuPopup?.let {
                                    it.setButtons(forFoldButton)
                                    it.isOutsideTouchable = true
                                    it.setOnItemClickListener(object : OrderHistoryMenuPopupNew.OnItemClickListener {
                                        override fun onItemClick(button: ButtonEntity, selectIndex: Int) {
                                            foldMenuPopup?.dismiss()
                                            // The popup closes before the action runs. This
                                            // listener captures this row's item and holder and
                                            // replaces the one set by any earlier row.
                                            buttonGroupClick(button, item.entity, holder.positionInManager)
                                        }
                                    })
                                    // The offsets place the popup above the fold button. With a
                                    // 40×40 button and a 200×300 popup, x is -(20+100) = -120 and
                                    // y is -(40+300) = -340, combined with bottom and
                                    // horizontal-center gravity.
                                    it.showAsDropDown(holder.foldButton(),
                                            -(holder.foldButton().measuredWidth * 0.5 + it.popupWindowWidth * 0.5).toInt()
                                            , -(holder.foldButton().measuredHeight + it.popupWindowHeight), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                                }
                            }

                        })
                    }
                } else {
                    holder.foldButton().visibility = View.GONE
                }
            }
        } else {// 无按钮, 则移除
            holder.buttonsWrapper().visibility = View.GONE
            holder.buttonContainer().visibility = View.GONE
            holder.foldButton().visibility = View.GONE
        }
    }

    /**
     * Supplied by the subclass; called from onCardClick with the tapped order's entity.
     */
    abstract fun goOrderPage(itemEntity: OrderHistoryItemEntity)

    /**
     * Supplied by the subclass. It receives the tapped button, whether inline or from the fold
     * menu, along with the row's entity and its position in the manager.
     */
    abstract fun buttonGroupClick(buttonEntity: ButtonEntity?, itemEntity: OrderHistoryItemEntity, index: Int)

    override fun create(inflater: LayoutInflater, parent: ViewGroup): OrderHistoryViewHolder {
        // Inflated with attachToRoot false so the RecyclerView can attach the row itself.
        return OrderHistoryViewHolder(inflater.inflate(
                com.didi.soda.customer.R.layout.customer_binder_order_history_item_br_grocery, parent, false))
    }

    override fun extraCanBindCondition(item: OrderHistoryItem?): Boolean {
        val businessType = item?.entity?.shopInfo?.businessType
        // Lets this binder claim an item only when GroceryHelper.isGrocery accepts the shop's
        // business type, which is null when shop info is missing.
        return GroceryHelper.isGrocery(businessType)
    }

    private fun createButton(context: Context, isHighLight: Int, content: String?, type: Int): View {
        // Type 3 always gets button type 1 plus the star icon and ignores highlight. Other types
        // use type 0 when highlight is 1, else type 1. Both kinds share size spec 1, the same
        // fixed width and left margin, and a null label becomes empty text.
        return if (type == 3) {
            val iconBtn = GOButton(context)
            iconBtn.setText(content ?: "")
            iconBtn.setSizeSpec(1)
            iconBtn.setType(1)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.width = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_260)
            layoutParams.leftMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24)
            iconBtn.layoutParams = layoutParams
            val doctorSearchIcon = ResourceUtils.getString(com.didi.go_design.R.string.go_icon_star2_outlined)
            iconBtn.setIcon(doctorSearchIcon)
            iconBtn
        } else {
            val normalBtn = GOButton(context)
            normalBtn.setText(content ?: "")
            normalBtn.setSizeSpec(1)
            if (isHighLight == 1) {
                normalBtn.setType(0)
            } else {
                normalBtn.setType(1)
            }

            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.width = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_260)
            layoutParams.leftMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24)
            normalBtn.layoutParams = layoutParams
            normalBtn
        }
    }

    /**
     * 处理卡片点击
     */
    private fun onCardClick(item: OrderHistoryItem) {
        // Shared by the dish views and the whole card: it navigates first, then tracks the tap,
        // using status 0 when the order has none.
        goOrderPage(item.entity)
        // 埋点
        HistoryOmegaHelper.getInstance().trackCardClick(item.entity.orderInfo?.orderId, item.entity.orderInfo?.status ?: 0, item.entity.shopInfo?.shopId)
    }

}
