/*
 * Renders one goods card in a horizontal topic list: image, corner tags, a sold-out overlay, the
 * name, prices and an add/minus stepper tied to cart state. setData is the entry point. It stores
 * the model and runs the bind steps in a fixed order, ending with bindStepper, which subscribes to
 * cart item states so the stepper count follows the cart. Price text and colours come from the
 * resolve helpers, which read two flags from the scope context bundle, so pricing depends on the
 * scopeContext given at construction. The card is reused for other models, so bindStepper and
 * resetState drop the previous cart subscription.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import reporting.ExceptionReporter
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.skeleton.repo.Subscription
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.business.utils.CustomerCommonSpanUtils
import com.didi.soda.cart.repo.CartItemStateRepo
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.StringUtils
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.customer.repo.model.ItemState
import com.didi.soda.customer.viewpreload.ViewPreloadManager
import com.didi.soda.customer.widget.RoundImageView
import com.didi.soda.customer.widget.text.RichTextView
import logging.AppLogger
import listener.HorizontalGoodsListener
import java.util.HashMap

/**
 * service: 商家Tab. 专题图商品item
 *
 */
class BusinessHorizontalTopicItemView @JvmOverloads constructor(
    context: Context,
    scopeContext: ScopeContext?,
    listener: HorizontalGoodsListener,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var rootLayout: ConstraintLayout // 根布局

    lateinit var shopImage: RoundImageView // 商品图

    lateinit var specialTagContainer: LinearLayout // 特殊角标容器
    lateinit var specialTagIcon: ImageView // 特殊角标图标
    lateinit var specialTagTitle: RichTextView // 特殊文案

    lateinit var mostLikedLogo: ImageView // 最爱前三图标
    lateinit var normalTagContainer: LinearLayout // 普通角标容器
    lateinit var normalTagIcon: ImageView // 普通角标图标
    lateinit var normalTagText: GOTextView // 普通文案
    /**
     * Overlay shown only by bindStatus, for sold-out or timed items in categories "8" and "2".
     */
    lateinit var statusContainer: ShopStatusBgLayout // 售罄容器
    lateinit var statusText: GOTextView // 售罄文字

    /**
     * Shown only when the bottom tag entity has non-empty content; its background is a gradient or
     * a fixed drawable.
     */
    lateinit var bottomTagText: GOTextView
    lateinit var shopNameText: GOTextView // 商品名称
    lateinit var priceLayout: LinearLayout // 特殊价格和原始价格
    lateinit var specialPriceText: GOTextView // 活动价格
    /**
     * Visible only for zero-main items, where it carries zeroPriceSplicing next to the price.
     */
    lateinit var zeroSplitText: GOTextView // 零号特价区间文案
    lateinit var originPriceText: GOTextView // 原始价格

    lateinit var stepper: BusinessBrLittleStepper
    lateinit var stepperContainer: FrameLayout
    /**
     * Last model passed to setData; nothing in this view reads it back.
     */
    var goodsModel: BusinessGoodsItemRvModel? = null
    var scopeContext: ScopeContext? = null
    var listener: HorizontalGoodsListener? = null
    /**
     * Fetched once in init and shared by the cart subscription and the initial count lookup in
     * bindStepper.
     */
    var cartStateRepo: CartItemStateRepo? = null
    /**
     * Current cart-state subscription, kept so a rebind or resetState can cancel it before the
     * view shows another item.
     */
    var cartSubscription: Subscription? = null
    /**
     * Cart lookup key of the bound item: mItemUniqKey, else mGoodsId, else empty; set by
     * bindStepper and cleared by resetState.
     */
    var itemKey: String? = null

    init {
        this.scopeContext = scopeContext
        this.listener = listener
        // Inflates with this view as parent and the attach flag set; every findViewById below goes
        // through the returned view.
        val contentView = ViewPreloadManager.inflate(R.layout.customer_item_business_special_topic, this, true)

        rootLayout = contentView.findViewById(R.id.customer_item_home_special_root_view)

        shopImage = contentView.findViewById(R.id.customer_iv_special_shop_image)

        specialTagContainer = contentView.findViewById(R.id.customer_ll_special_shop_tag_container)
        specialTagIcon = contentView.findViewById(R.id.customer_iv_special_shop_tag)
        specialTagTitle = contentView.findViewById(R.id.customer_tv_special_shop_tag_title)

        mostLikedLogo = contentView.findViewById(R.id.customer_iv_special_mostlike_top_logo)

        normalTagContainer = contentView.findViewById(R.id.customer_ll_normal_tag_container)
        normalTagIcon = contentView.findViewById(R.id.customer_iv_normal_tag)
        normalTagText = contentView.findViewById(R.id.customer_tv_normal_tag)
        statusContainer = contentView.findViewById(R.id.customer_gtv_status_container)
        statusText = contentView.findViewById(R.id.customer_gtv_status)

        bottomTagText = contentView.findViewById(R.id.customer_tv_special_shop_bottom_tag)
        shopNameText = contentView.findViewById(R.id.customer_tv_special_shop_name)
        priceLayout = contentView.findViewById(R.id.customer_ll_special_price_layout)
        specialPriceText = contentView.findViewById(R.id.customer_tv_special_price)
        zeroSplitText = contentView.findViewById(R.id.customer_tv_zero_split)
        originPriceText = contentView.findViewById(R.id.customer_tv_special_origin_price)

        stepperContainer = contentView.findViewById(R.id.stepper_container)
        stepperContainer.setOnClickListener {
            // 拦截点击，避免触发整个条目的点击
        }
        stepper = contentView.findViewById(R.id.step_bottom)

        // Stepper colours and radius are applied once here, not on each bind.
        styleStepper(stepper)

        stepper.stopAnimation()

        stepper.stepperListener = object : BusinessBrLittleStepper.StepperListener {
            override fun onRecovery() {
                AppLogger.debug(LOG_TAG, "binder--------onRecovery")
            }
        }
        cartStateRepo = RepoFactory.getRepo(CartItemStateRepo::class.java)
        // Registered once per instance in init, so any scroll of the business page stops this
        // card's stepper animation; the business page clears the listeners when it is destroyed.
        CustomerCommonSpanUtils.addOnBusinessScrolledListener(object : CustomerCommonSpanUtils.OnBusinessScrolledListener {
            override fun onScrolled() {
                AppLogger.debug(LOG_TAG, "binder--------onScrolled")
                stepper.stopAnimation()
            }
        })
    }

    /**
     * False when scopeContext is null or the bundle lacks the key, because Bundle.getBoolean
     * defaults to false.
     */
    private val isPostCouponFromScopeContext: Boolean
        get() = scopeContext?.let { it.bundle.getBoolean("is_post_coupon_price_status") } ?: false

    /**
     * True only with a scopeContext whose bundle holds a positive style int; an absent key reads
     * as 0, so it is false.
     */
    private val toggleFromScopeContext: Boolean
        get() = scopeContext != null && scopeContext!!.bundle.getInt("post_coupon_price_style") > 0

    /**
     * 根据选中状态设置背景
     */
    fun applySelectedBackground(model: BusinessGoodsItemRvModel) {
        // Selection changes both the card background and the stepper container shape, so they
        // always switch together.
        if (model.isSelected) {
            rootLayout.setBackgroundResource(R.drawable.customer_shape_bg_selected_item)
            stepperContainer.setBackgroundResource(R.drawable.customer_shape_bg_business_stepper_selected_r32)
        } else {
            rootLayout.setBackgroundColor(ResourceUtils.getColor(R.color.white))
            stepperContainer.setBackgroundResource(R.drawable.customer_shape_bg_business_stepper_unselected_r32)
        }
    }

    fun bindBottomTag(model: BusinessGoodsItemRvModel) {
        // A null entity or null/empty content both hide the tag.
        if (model.mBottomTagEntity?.content.isNullOrEmpty()) {
            bottomTagText.setVisibility(View.GONE)
        } else {
            bottomTagText.setText(model.mBottomTagEntity?.content)
            bottomTagText.setVisibility(View.VISIBLE)
            val c = model.mBottomTagEntity.color
            if (c != null) {
                bottomTagText.setBackground(GradientDrawable().also {
                    try {
                        // Any colour string that Color.parseColor rejects throws; the error is
                        // logged and reported, and the drawable still gets its orientation and
                        // corners.
                        it.colors = c.map { Color.parseColor(it) }.toIntArray()
                    } catch (e: Exception) {
                        AppLogger.e(LOG_TAG, "bindBottomTag Error: ${e.message}")
                        ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                    }
                    it.setOrientation(DrawableUtils.getGradientOrientation(it, model.mBottomTagEntity?.angle))
                    val rs = DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_6).toFloat()
                    val rb = DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_20).toFloat()
                    // The radii are x,y pairs for top-left, top-right, bottom-right and
                    // bottom-left, so the large radius goes on top-left and bottom-right and the
                    // small one on the other two corners.
                    it.cornerRadii = floatArrayOf(rb, rb, rs, rs, rb, rb, rs, rs)
                })
            } else {
                // Without a colour list the tag falls back to the fixed price-tag drawable.
                bottomTagText.setBackground(ContextCompat.getDrawable(context, R.drawable.customer_bg_good_price_tag))
            }
        }
    }

    /**
     * 计数器配置
     */
    fun bindStepper(model: BusinessGoodsItemRvModel, scopeContext: ScopeContext?) {
        // The stepper shows only when cShopStatus and mSoldStatus are both 1 and there is no
        // sold-time text; for example mSoldStatus 2 hides it.
        if (model.cShopStatus != 1 || model.mSoldStatus != BusinessGoodsItemRvModel.SOLD_STATUS_ON_SALE || !StringUtils.isEmpty(model.mSoldTimeDesc)) {
            stepper.setVisibility(View.GONE)
        } else {
            stepper.setVisibility(View.VISIBLE)
            // needExpand is false when mHasWine is 1 or the node has more than one level; for
            // example totalLevel 2 gives false.
            stepper.needExpand = model.mHasWine != 1 && !(model.mNode != null && model.mNode.totalLevel > 1)
        }
        // Actions are set even when the stepper is hidden and capture this model, so each rebind
        // replaces the handlers of the previous item.
        stepper.setUpAction { onAddClick(this@BusinessHorizontalTopicItemView, model) }
        stepper.setDownAction { onMinusClick(this@BusinessHorizontalTopicItemView, model) }
        stepper.initState()
        // Cancelling first keeps updates for the previously bound item from writing counts into
        // this reused view.
        cartSubscription?.unsubscribe()

        itemKey = ""
        if (!StringUtils.isEmpty(model.mItemUniqKey)) {
            itemKey = model.mItemUniqKey
        } else if (!StringUtils.isEmpty(model.mGoodsId)) {
            itemKey = model.mGoodsId
        }
        // A local copy is captured by the subscription lambda, so resetState clearing the field
        // does not change the key the callback uses.
        val itemKey = itemKey!!
        // With no scopeContext there is no subscription, and the count is set only once below.
        scopeContext?.let { scopeContext ->
            cartSubscription = cartStateRepo?.subscribeItemStates(model.mBusinessId, scopeContext) { cartState ->
                updateStepperCount(itemKey, this@BusinessHorizontalTopicItemView, cartState)
            }
        }

        // 初始化数量
        model.mBusinessId?.let {
            // Seeds the count from the repo's current state; a missing repo or item state gives 0,
            // and a null mBusinessId skips seeding.
            stepper.currentNum = cartStateRepo?.getItemState(model.mBusinessId, itemKey)?.amount
                    ?: 0
        }
    }

    fun bindImage(model: BusinessGoodsItemRvModel) {
        // An empty URL shows the local placeholder without starting a load.
        if (TextUtils.isEmpty(model.mItemImg)) {
            shopImage.setImageResource(R.drawable.customer_img_go_dish_placeholder)
        } else {
            // The grey holder shows while loading and on error, and all corners are rounded by
            // go_dimen_32.
            FlyImageLoader.loadImage(context, model.mItemImg)
                    .error(R.drawable.customer_dish_holder_grey)
                    .placeholder(R.drawable.customer_dish_holder_grey)
                    .transform(RoundedCornersTransformation(context,
                            ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32), 0,
                            RoundedCornersTransformation.CornerType.ALL, true))
                    .into(shopImage)
        }
    }

    /**
     * Selection decides which of the two top-3 icon URLs is used; the literal string "null" counts
     * as empty, like null or "".
     */
    fun bindMostLiked(model: BusinessGoodsItemRvModel) {
        if (model.isSelected) {
            val isEmpty = model.brSelectedMostLikedTop3IconUrl.isNullOrEmpty() || model.brSelectedMostLikedTop3IconUrl == "null"
            if (isEmpty) {
                mostLikedLogo.visibility = View.GONE
            } else {
                mostLikedLogo.visibility = View.VISIBLE
                FlyImageLoader.loadImage(context, model.brSelectedMostLikedTop3IconUrl)
                        .into(mostLikedLogo)
            }
        } else {
            val isEmpty = model.brMostLikedTop3IconUrl.isNullOrEmpty() || model.brMostLikedTop3IconUrl == "null"
            if (isEmpty) {
                mostLikedLogo.visibility = View.GONE
            } else {
                mostLikedLogo.visibility = View.VISIBLE
                FlyImageLoader.loadImage(context, model.brMostLikedTop3IconUrl)
                        .into(mostLikedLogo)
            }
        }
    }

    fun bindSpecialTag(model: BusinessGoodsItemRvModel): Unit {
        // The special tag needs a non-null label, content that is neither empty nor "null", and
        // style 1; any failure hides the whole container.
        val isInvalid = model.mSuperScriptLabel == null || model.mSuperScriptLabel.content.isNullOrEmpty() ||
                model.mSuperScriptLabel.content == "null" || model.mSuperScriptLabel.style != 1
        if (isInvalid) {
            specialTagContainer.visibility = View.GONE
        } else {
            specialTagContainer.visibility = View.VISIBLE
            // The container can show text alone when imgUrl is empty or "null".
            val isEmpty = model.mSuperScriptLabel.imgUrl.isNullOrEmpty() || model.mSuperScriptLabel.imgUrl == "null"
            if (isEmpty) {
                specialTagIcon.visibility = View.GONE
            } else {
                specialTagIcon.visibility = View.VISIBLE
                FlyImageLoader.loadImage(context, model.mSuperScriptLabel.imgUrl)
                        .into(specialTagIcon)
            }
            specialTagTitle.text = model.mSuperScriptLabel.content
            // Same gradient scheme as the bottom tag, but the large corner radius here is
            // go_dimen_32 instead of go_dimen_20.
            val c = model.mSuperScriptLabel?.bgColor
            if (c != null) {
                specialTagContainer.setBackground(GradientDrawable().also {
                    try {
                        it.colors = c.map { Color.parseColor(it) }.toIntArray()
                    } catch (e: Exception) {
                        // Unlike bindBottomTag, a bad colour is only reported, not logged.
                        ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                    }
                    it.setOrientation(DrawableUtils.getGradientOrientation(it, model.mSuperScriptLabel?.angle))
                    val rs = DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_6).toFloat()
                    val rb = DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_32).toFloat()
                    it.cornerRadii = floatArrayOf(rb, rb, rs, rs, rb, rb, rs, rs)
                })
            } else {
                specialTagContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.customer_special_topic_tag_bg))
            }
        }
    }

    fun bindShopName(model: BusinessGoodsItemRvModel) {
        shopNameText.setText(model.mGoodsName)
    }

    fun bindNormalTag(model: BusinessGoodsItemRvModel): Unit {
        // The normal tag needs a non-null label, content that is neither empty nor "null", and
        // style 3.
        val isInvalid = model.mSurchargeItemLabel == null ||
                model.mSurchargeItemLabel.content.isNullOrEmpty() ||
                model.mSurchargeItemLabel.content == "null" ||
                model.mSurchargeItemLabel.style != 3
        if (isInvalid) {
            normalTagContainer.visibility = View.GONE
        } else {
            normalTagContainer.visibility = View.VISIBLE
            // This tag reads iconUrl, while the special tag reads imgUrl.
            if (model.mSurchargeItemLabel.iconUrl.isNullOrEmpty() ||
                    model.mSurchargeItemLabel.iconUrl == "null") {
                normalTagIcon.visibility = View.GONE
            } else {
                normalTagIcon.visibility = View.VISIBLE
                FlyImageLoader.loadImage(context, model.mSurchargeItemLabel.iconUrl)
                        .into(normalTagIcon)
            }
            normalTagText.text = model.mSurchargeItemLabel.content
            val c = model.mSurchargeItemLabel?.bgColor
            if (c != null) {
                normalTagContainer.setBackground(GradientDrawable().also {
                    try {
                        it.colors = c.map { Color.parseColor(it) }.toIntArray()
                    } catch (e: Exception) {
                        ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                    }
                    it.setOrientation(DrawableUtils.getGradientOrientation(it, model.mSurchargeItemLabel?.angle))
                    val rs = DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_6).toFloat()
                    val rb = DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_20).toFloat()
                    it.cornerRadii = floatArrayOf(rb, rb, rs, rs, rb, rb, rs, rs)
                })
            } else {
                normalTagContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.customer_special_topic_tag_bg))
            }
        }
    }

    fun bindPrice(item: BusinessGoodsItemRvModel) {
        // displayPrice is the value of each branch's last expression, the result of
        // resolveZeroPriceText or resolvePriceText; the calls before it only set colours and
        // visibility.
        val displayPrice = if (item.isZeroMainItem) {
            zeroSplitText.visibility = View.VISIBLE
            zeroSplitText.text = item.zeroPriceSplicing
            zeroSplitText.setTextColor(ResourceUtils.getColor(if (item.hitBrazilSpecialPriceStyle()) {
                com.didi.go_design.R.color.go_alias_color_foreground_positive_light
            } else {
                com.didi.go_design.R.color.go_alias_color_content_primary
            }))
            // For zero-main items the struck origin price shows only in the selling-price style,
            // and the same test picks the positive or the primary colour.
            originPriceText.visibility = if (isSellingPriceStyle(item)) View.VISIBLE else View.GONE
            val c = if (isSellingPriceStyle(item)) {
                com.didi.go_design.R.color.go_alias_color_foreground_positive_light
            } else {
                com.didi.go_design.R.color.go_alias_color_content_primary
            }
            specialPriceText.setTextColor(ResourceUtils.getColor(c))
            resolveZeroPriceText(item)
        } else {
            originPriceText.visibility = View.VISIBLE
            zeroSplitText.visibility = View.GONE
            // A non-zero item uses the primary colour when there is no special price (below 0) or
            // no price display, unless mActivityType is 4; otherwise it uses the positive colour.
            if ((item.mSpecialPrice < 0 || StringUtils.isEmpty(item.mPriceDisplay)) && item.mActivityType != 4) {
                specialPriceText.setTextColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_content_primary))
            } else {
                specialPriceText.setTextColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_foreground_positive_light))
            }
            // Must run after the colour choice above, because it may override it with the positive
            // colour.
            applyPostCouponColor(item)
            resolvePriceText(item)
        }
        val priceOff = if (item.isZeroMainItem) resolveZeroOriginPriceText(item) else resolveOriginPriceText(item)
        // The price row is hidden only when both the shown price and the struck price are empty.
        if (TextUtils.isEmpty(displayPrice) && TextUtils.isEmpty(priceOff)) {
            priceLayout.visibility = View.GONE
        } else {
            priceLayout.visibility = View.VISIBLE
            // Sets the strike-through flag on the origin price paint each time the row is shown.
            originPriceText.paintFlags = originPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            specialPriceText.setText(displayPrice)
            originPriceText.setText(priceOff)
        }
    }

    fun bindStatus(item: BusinessGoodsItemRvModel) {
        // Only categories "8" and "2" get the overlay, and only when mSoldStatus is not 1 or a
        // sold-time text exists; the text prefers mSoldTimeDesc over the generic sold-out string.
        if ((item.mCateId == "8" ||
                        item.mCateId == "2") && (item.mSoldStatus != BusinessGoodsItemRvModel.SOLD_STATUS_ON_SALE || !StringUtils.isEmpty(item.mSoldTimeDesc))) {
            statusContainer.visibility = View.VISIBLE
            statusText.visibility = View.VISIBLE
            statusText.setText(if (!StringUtils.isEmpty(item.mSoldTimeDesc)) {
                item.mSoldTimeDesc
            } else {
                context.resources.getText(R.string.customer_global_sold_out)
            })
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        } else {
            statusContainer.visibility = View.GONE
            statusText.visibility = View.GONE
        }
    }

    fun resolvePriceText(item: BusinessGoodsItemRvModel): String {
        // Picks the main price text. With the toggle on and the post-coupon flag off, a
        // post-coupon price of 800 against mPrice 1000 gives sellingPriceDesc, and 1000 gives
        // mPriceDisplay. Every other path shows mSpecialPriceDisplay only if mSpecialPrice is
        // above 0 and below mPrice; for example a special price of 0 falls back to mPriceDisplay.
        val displayPrice = when {
            toggleFromScopeContext -> when {
                isPostCouponFromScopeContext ->
                        if (item.mSpecialPrice > 0 && item.mSpecialPrice - item.mPrice < 0) item.mSpecialPriceDisplay else item.mPriceDisplay
                item.mPostCouponPrice >= 0 -> if (item.mPostCouponPrice - item.mPrice < 0) item.sellingPriceDesc else item.mPriceDisplay
                else ->
                        if (item.mSpecialPrice > 0 && item.mSpecialPrice - item.mPrice < 0) item.mSpecialPriceDisplay else item.mPriceDisplay
            }
            else ->
                        if (item.mSpecialPrice > 0 && item.mSpecialPrice - item.mPrice < 0) item.mSpecialPriceDisplay else item.mPriceDisplay
        }
        // A null display field becomes an empty string, which bindPrice treats as no price.
        return displayPrice ?: ""
    }

    /**
     * Picks the struck-through price. mSpecialPrice >= 0 shows mPriceDisplay, so 0 counts here
     * even though resolvePriceText needs above 0, and -1 gives "". In the post-coupon branch it
     * depends only on mPriceDisplay being non-empty.
     */
    fun resolveOriginPriceText(item: BusinessGoodsItemRvModel): String {
        return when {
            toggleFromScopeContext -> when {
                isPostCouponFromScopeContext ->
                        if (item.mSpecialPrice >= 0) item.mPriceDisplay else ""
                item.mPostCouponPrice >= 0 -> if (!StringUtils.isEmpty(item.mPriceDisplay)) item.mPriceDisplay else ""
                else -> if (item.mSpecialPrice >= 0) item.mPriceDisplay else ""
            }
            else -> if (item.mSpecialPrice >= 0) item.mPriceDisplay else ""
        }
    }

    fun resolveZeroPriceText(item: BusinessGoodsItemRvModel): String {
        // The base text is the minimum special price or the minimum price, depending on
        // hitBrazilSpecialPriceStyle; null becomes "".
        var priceText = if (item.hitBrazilSpecialPriceStyle()) {
            item.zeroMainItemMinSpecialPriceDisplay
        } else {
            item.zeroMainItemMinPriceDisplay
        } ?: ""
        // The same condition as the first half of isSellingPriceStyle replaces the base text with
        // sellingPriceDesc.
        if (toggleFromScopeContext && !isPostCouponFromScopeContext && !StringUtils.isEmpty(item.sellingPriceDesc)) {
            priceText = item.sellingPriceDesc
        }
        return priceText
    }

    /**
     * 零号商品的划线价格
     */
    fun resolveZeroOriginPriceText(item: BusinessGoodsItemRvModel): String {
        // Struck-through price for zero-main items. Where hitBrazilSpecialPriceStyle or the
        // selling-price style holds, the minimum regular price is struck; otherwise mPriceDisplay
        // is struck when a special or post-coupon price is present (>= 0). No match gives "".
        val originPrice = when {
            toggleFromScopeContext -> when {
                isPostCouponFromScopeContext ->
                        if (item.hitBrazilSpecialPriceStyle()) item.zeroMainItemMinPriceDisplay
                        else if (item.mSpecialPrice >= 0) item.mPriceDisplay else null
                item.mPostCouponPrice >= 0 ->
                        if (isSellingPriceStyle(item)) item.zeroMainItemMinPriceDisplay
                        else if (item.mPostCouponPrice >= 0) item.mPriceDisplay else null
                else ->
                        if (item.hitBrazilSpecialPriceStyle()) item.zeroMainItemMinPriceDisplay
                        else if (item.mSpecialPrice >= 0) item.mPriceDisplay else null
            }
            else ->
                        if (item.hitBrazilSpecialPriceStyle()) item.zeroMainItemMinPriceDisplay
                        else if (item.mSpecialPrice >= 0) item.mPriceDisplay else null
        }
        return originPrice ?: ""
    }

    /**
     * Paints the price in the positive colour only when the toggle is on, a post-coupon price
     * exists (>= 0) and the post-coupon flag is off, the same case in which resolvePriceText can
     * show sellingPriceDesc.
     */
    fun applyPostCouponColor(item: BusinessGoodsItemRvModel) {
        if (!toggleFromScopeContext) {
            return
        }
        if (item.mPostCouponPrice < 0) {// 不存在券后价
            return
        }
        if (isPostCouponFromScopeContext) {
            return
        }
        specialPriceText.setTextColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_foreground_positive_light))
    }

    fun isSellingPriceStyle(item: BusinessGoodsItemRvModel): Boolean {
        // && binds tighter than ||, so this is true when hitBrazilSpecialPriceStyle holds alone,
        // or when the toggle is on, the post-coupon flag is off and sellingPriceDesc is non-empty.
        return toggleFromScopeContext && !isPostCouponFromScopeContext && !StringUtils.isEmpty(item.sellingPriceDesc) || item.hitBrazilSpecialPriceStyle()
    }

    /**
     * 购物车状态变化时更新计数器数量
     */
    fun updateStepperCount(itemKey: String, view: BusinessHorizontalTopicItemView, cartState: HashMap<String, ItemState>?) {
        // A null state map or a key absent from it both reset the count to 0, so items removed
        // from the cart show zero.
        cartState?.let {
            //从仓库拿到唯一标识的itemKey对应的停留的数量
            val stepper: ItemState? = it[itemKey]
            if (stepper != null) {
                view.stepper.currentNum = stepper.amount
            } else {
                view.stepper.currentNum = 0
            }
        } ?: run { view.stepper.currentNum = 0 }
    }

    /**
     * Cancels cart updates, stops the animation and clears the key; the stepper count and click
     * handlers stay until the next setData.
     */
    fun resetState() {
        AppLogger.debug(LOG_TAG, "binder--------initStata")
        cartSubscription?.unsubscribe()
        stepper.stopAnimation()
        itemKey = ""
    }

    /**
     * Normal and selected states get the same brand background, border and text colours, so
     * selection alone does not change the stepper's look.
     */
    fun styleStepper(stepper: BusinessBrLittleStepper) {
        stepper.stopAnimation()
        stepper.stepperBackgroundColor = ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_background_brand)
        stepper.selectedBackgroundColor = ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_background_brand)
        stepper.stepperBorderColor = ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_background_brand)
        stepper.selectedBorderColor = ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_background_brand)
        stepper.stepperTextColor = ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_content_primary)
        stepper.selectedTextColor = ResourceUtils.getColor(com.didi.go_design.R.color.go_alias_color_content_primary)
        stepper.setBorderRadius(ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20).toFloat())
    }

    /**
     * 触发添加
     */
    fun onAddClick(view: BusinessHorizontalTopicItemView, model: BusinessGoodsItemRvModel) {
        // Both branches only log; the add click always reaches the listener with the model and the
        // goods image view.
        if (view.stepper.needExpand) {
            AppLogger.debug(LOG_TAG, "binder--------stepperVISIBLE")
        } else {
            AppLogger.debug(LOG_TAG, "binder--------stepperGONE")
        }
        view.listener?.onGoodsAddClick(model, view.shopImage)
    }

    /**
     * Forwards the minus click to the listener with the bound model, and does nothing when no
     * listener is set.
     */
    fun onMinusClick(view: BusinessHorizontalTopicItemView, model: BusinessGoodsItemRvModel) {
        view.listener?.onGoodsMinusClick(model)
    }

    /**
     * setData is the only path that binds a model; bindStepper runs last and uses the scopeContext
     * field from construction.
     */
    fun setData(model: BusinessGoodsItemRvModel) {
        this.goodsModel = model

        applySelectedBackground(model)
        bindMostLiked(model)
        bindStatus(model)
        bindImage(model)
        bindNormalTag(model)
        bindSpecialTag(model)
        bindBottomTag(model)
        bindShopName(model)
        bindPrice(model)
        bindStepper(model, scopeContext)

        // The item click handler is replaced on every bind so it captures the current model.
        setOnClickListener { view -> onItemClick(this, model, view) }
        // Fires on every setData call, so rebinding the same model reports it as shown again.
        listener?.onGoodsItemShow(model)
    }

    fun onItemClick(view: BusinessHorizontalTopicItemView, model: BusinessGoodsItemRvModel, v: View) {
        // 通知商品点击
        view.listener?.onGoodsItemClick(model)
    }

    companion object {
        /**
         * Tag for the debug and error logs written by this view.
         */
        const val LOG_TAG = "BusinessHorizontalTopicItemView"
    }

}
