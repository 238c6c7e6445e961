/*
 * The row holders of the order history cards: OrderHistoryViewHolder2 for the card of
 * OrderHistoryItemBinderNew (customer_binder_order_history_item_new), OrderHistoryViewHolder for
 * the Brazil grocery card (customer_binder_order_history_item_br_grocery). Each looks its views up
 * once; positionInManager is the row's place in the list.
 */
package com.didi.soda.order.history.binder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.home.topgun.widget.HomeBusinessTagView

/** Shows a shop's activity tips as tag chips. */
fun HomeBusinessTagView.setData(tips: List<PromptEntity>, availWidth: Int) {
    // mapNotNull drops the tips whose content is null, so tips that all lack content hand setTags
    // an empty list; availWidth goes to setTags unchanged.
    setTags(tips.mapNotNull { it.content }, availWidth)
}

/**
 * Every view is looked up once, when the holder is made, and kept for all later binds; the fields
 * have non-null types, so a layout missing any of these ids throws a NullPointerException while
 * the holder is being constructed.
 */
class OrderHistoryViewHolder2(view: View) : ItemViewHolder<OrderHistoryItem>(view) {
    private val orderCard: View = view.findViewById(R.id.customer_order_history_card)
    private val shopInfo: View = view.findViewById(R.id.customer_order_history_shop)
    private val shopLogo: ImageView = view.findViewById(R.id.customer_order_history_shop_logo)
    private val shopName: TextView = view.findViewById(R.id.customer_order_history_shop_name)
    private val shopIcon: ImageView = view.findViewById(R.id.customer_order_history_shop_icon)
    private val orderStatus: TextView = view.findViewById(R.id.customer_order_history_status)
    private val createTime: TextView = view.findViewById(R.id.customer_order_history_time)
    private val payPrice: TextView = view.findViewById(R.id.customer_order_history_price)
    private val itemAmount: TextView = view.findViewById(R.id.customer_order_history_amount)
    private val singleDish: View = view.findViewById(R.id.customer_order_history_single_dish)
    private val singleDishImage: ImageView = view.findViewById(R.id.customer_order_history_single_dish_img)
    private val singleDishName: TextView = view.findViewById(R.id.customer_order_history_single_dish_name)
    private val dishList: RecyclerView = view.findViewById(R.id.customer_order_history_dishes)
    private val shopExtra: View = view.findViewById(R.id.customer_order_history_shop_extra)
    private val booking: View = view.findViewById(R.id.customer_order_history_booking)
    private val bookingDesc: TextView = view.findViewById(R.id.customer_order_history_booking_desc)
    private val shopStatus: View = view.findViewById(R.id.customer_order_history_shop_status)
    private val shopStatusDesc: TextView = view.findViewById(R.id.customer_order_history_shop_status_desc)
    private val nextBizTime: TextView = view.findViewById(R.id.customer_order_history_next_biz_time)
    /**
     * The activity tips are shown here through the setData extension above, which turns the tips
     * into tag texts.
     */
    private val shopTags: HomeBusinessTagView = view.findViewById(R.id.customer_order_history_act_tips)
    private val buttonArea: View = view.findViewById(R.id.customer_order_history_button_area)
    private val buttonGroup: LinearLayout = view.findViewById(R.id.customer_order_history_buttons)
    private val moreButton: View = view.findViewById(R.id.customer_order_history_more)
    private val unevaluated: View = view.findViewById(R.id.customer_order_history_unevaluated)
    private val contributionPoints: TextView = view.findViewById(R.id.customer_order_history_points)

    /**
     * bindingAdapterPosition is read at the moment of the call, not at bind time, so it follows
     * moves in the list; it is RecyclerView.NO_POSITION (-1) while the holder is not bound to the
     * adapter or its position is pending an update.
     */
    fun getPositionInManager() = bindingAdapterPosition

    /**
     * The getters return the views exactly as they were looked up; filling them, and setting their
     * visibility and clicks, is left to the binder that owns the holder.
     */
    fun getOrderCardView() = orderCard
    fun getShopInfoView() = shopInfo
    fun getShopLogoView() = shopLogo
    fun getShopNameView() = shopName
    fun getShopIconView() = shopIcon
    fun getOrderStatusView() = orderStatus
    fun getCreateTimeView() = createTime
    fun getPayPriceView() = payPrice
    fun getItemAmountView() = itemAmount
    fun getSingleDishLayout() = singleDish
    fun getSingleDishImageView() = singleDishImage
    fun getSingleDishNameView() = singleDishName
    fun getDishListView() = dishList
    fun getShopExtraLayout() = shopExtra
    fun getBookingLayout() = booking
    fun getBookingDescView() = bookingDesc
    fun getShopStatusLayout() = shopStatus
    fun getShopStatusDescView() = shopStatusDesc
    fun getNextBizTimeView() = nextBizTime
    fun getShopTagsView() = shopTags
    fun getButtonAreaLayout() = buttonArea
    fun getButtonGroupLayout() = buttonGroup
    fun getMoreButtonView() = moreButton
    fun getUnevaluatedLayout() = unevaluated
    fun getContributionPointsView() = contributionPoints
}

/**
 * This holder uses the same ids as OrderHistoryViewHolder2 for the views both cards share, so its
 * layout must declare them too, along with the views only this card has (the Brazil booking text,
 * the closing-soon text, the footer and the buttons wrapper). It has no unevaluated or
 * contribution points view.
 */
class OrderHistoryViewHolder(view: View) : ItemViewHolder<OrderHistoryItem>(view) {
    private val content: View = view.findViewById(R.id.customer_order_history_card)
    private val shopEntry: View = view.findViewById(R.id.customer_order_history_shop)
    private val shopLogo: ImageView = view.findViewById(R.id.customer_order_history_shop_logo)
    private val shopName: TextView = view.findViewById(R.id.customer_order_history_shop_name)
    private val shopIcon: ImageView = view.findViewById(R.id.customer_order_history_shop_icon)
    private val status: TextView = view.findViewById(R.id.customer_order_history_status)
    private val createTime: TextView = view.findViewById(R.id.customer_order_history_time)
    private val payPrice: TextView = view.findViewById(R.id.customer_order_history_price)
    private val amount: TextView = view.findViewById(R.id.customer_order_history_amount)
    private val singleItem: View = view.findViewById(R.id.customer_order_history_single_dish)
    private val singleItemImage: ImageView = view.findViewById(R.id.customer_order_history_single_dish_img)
    private val singleItemName: TextView = view.findViewById(R.id.customer_order_history_single_dish_name)
    private val dishes: RecyclerView = view.findViewById(R.id.customer_order_history_dishes)
    private val statusRow: View = view.findViewById(R.id.customer_order_history_shop_extra)
    private val booking: View = view.findViewById(R.id.customer_order_history_booking)
    private val bookingText: TextView = view.findViewById(R.id.customer_order_history_booking_desc)
    /**
     * These two text views exist only in this holder, so code written against
     * OrderHistoryViewHolder2 cannot reach them.
     */
    private val brBooking: TextView = view.findViewById(R.id.customer_order_history_br_booking)
    private val closingSoon: TextView = view.findViewById(R.id.customer_order_history_closing_soon)
    private val cShopStatus: View = view.findViewById(R.id.customer_order_history_shop_status)
    private val cShopStatusText: TextView = view.findViewById(R.id.customer_order_history_shop_status_desc)
    private val nextBizTime: TextView = view.findViewById(R.id.customer_order_history_next_biz_time)
    private val actTips: HomeBusinessTagView = view.findViewById(R.id.customer_order_history_act_tips)
    private val footer: View = view.findViewById(R.id.customer_order_history_shop_footer)
    private val buttonsWrapper: View = view.findViewById(R.id.customer_order_history_buttons_wrapper)
    /**
     * Here the buttons are typed as a plain ViewGroup rather than a LinearLayout, so callers can
     * only use the ViewGroup methods on them.
     */
    private val buttons: ViewGroup = view.findViewById(R.id.customer_order_history_buttons)
    private val fold: View = view.findViewById(R.id.customer_order_history_more)

    /**
     * As a property this compiles to getPositionInManager() for Java callers, the same call as the
     * function on OrderHistoryViewHolder2, while Kotlin reads it as positionInManager; like that
     * function, it is -1 when the holder has no adapter position.
     */
    val positionInManager: Int
        get() = bindingAdapterPosition

    /**
     * The accessors are named differently from those of OrderHistoryViewHolder2 even where the id
     * is the same, so the two holders cannot be used through one set of calls.
     */
    fun contentView() = content
    fun shopEntry() = shopEntry
    fun shopLogo() = shopLogo
    fun shopNameText() = shopName
    fun shopIconView() = shopIcon
    fun statusText() = status
    fun createTimeText() = createTime
    fun payPriceText() = payPrice
    fun amountText() = amount
    fun singleItemLayout() = singleItem
    fun singleItemImage() = singleItemImage
    fun singleItemName() = singleItemName
    fun dishesRecycler() = dishes
    fun statusRow() = statusRow
    fun bookingContainer() = booking
    fun bookingText() = bookingText
    fun brBookingText() = brBooking
    fun closingSoonText() = closingSoon
    fun cShopStatusContainer() = cShopStatus
    fun cShopStatusText() = cShopStatusText
    fun nextBizTimeText() = nextBizTime
    fun actTipsView() = actTips
    fun footerView() = footer
    fun buttonsWrapper() = buttonsWrapper
    fun buttonContainer() = buttons
    fun foldButton() = fold
}
