/*
 * Shows one coupon card in a list. The layout comes from the subclass and is inflated once,
 * bindItemData stores the card and its tracking context, and the card's receive status decides
 * whether the action button or the coupon image is shown. Tapping the button tracks the click,
 * puts the button into loading and hands the card to the caller's receive callback. That
 * callback's result either toasts the error message or marks the card received and swaps the
 * button for the image. Tapping the card body opens the stored link, but only once the coupon is
 * no longer unreceived.
 */
package com.didi.soda.home.topgun.binder.couponbinder.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.rpc.entity.ReceiveCouponEntity
import com.didi.soda.customer.foundation.rpc.entity.SendCouponDetailEntity
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.customer.foundation.util.ViewPaddingUtil
import com.didi.soda.home.topgun.binder.couponbinder.HomeOldCustomerCouponBinder
import com.didi.soda.home.topgun.binder.model.CouponReceiveStatus
import com.didi.soda.home.topgun.binder.model.CouponType
import com.didi.soda.home.topgun.binder.model.CardModel
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.R as CustomerR

/**
 * 卡券列表项基类
 */
internal abstract class BaseCouponItemView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    protected var mContainer: ConstraintLayout? = null
    protected var mTitle: GOTextView? = null
    protected var mSubtitle: GOTextView? = null
    private var button: CustomLoadingButton? = null
    private var imageView: ImageView? = null
    private var cardModel: CardModel? = null
    private var activityId: String? = null
    private var couponActivityId: Long? = null
    private var resourceId: String? = null
    private var link: String? = null
    private var logic: HomeOldCustomerCouponBinder.Companion.Logic? = null
    private var scopeContext: ScopeContext? = null
    /**
     * Set by bindItemData; it gets the tapped card plus a completion callback, and only that
     * callback hides the button's loading state again.
     */
    private var receiveClickListener: ((CardModel, (ReceiveCouponEntity?, SFRpcException?) -> Unit) -> Unit)? = null

    companion object {
        /**
         * Read once when the class first loads and shared by every instance; internal, so other
         * code in the module can read them.
         */
        internal val VIEW_HEIGHT = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_120)

        internal val VIEW_SPACING_OUTER = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32)
        internal val VIEW_SPACING_INNER = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20)

        internal val VIEW_FIXED_WIDTH = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_322)

        /**
         * updateButton picks one of these by the number of cards: 1, 2, or anything else.
         */
        private val singleItemButtonWidth = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_152)
        private val doubleItemButtonWidth = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_112)
        private val tripleItemButtonWidth = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_104)
    }

    init {
        // Runs inside the base constructor, so getLayoutId must not depend on subclass properties,
        // which are not initialized yet. An id missing from the layout leaves its field null, and
        // every later call on it is skipped.
        val view = LayoutInflater.from(context).inflate(getLayoutId(), this, true)

        mContainer = view.findViewById(CustomerR.id.customer_home_coupon_item_container)
        mTitle = view.findViewById(CustomerR.id.customer_home_coupon_item_title)
        mSubtitle = view.findViewById(CustomerR.id.customer_home_coupon_item_subtitle)
        button = view.findViewById(CustomerR.id.customer_home_coupon_item_btn)
        imageView = view.findViewById(CustomerR.id.customer_home_coupon_item_image)

        mContainer?.setOnClickListener {
            // While the coupon is still unreceived, a body tap does nothing and the button is the
            // only action. Any other status, unknown ones included, tracks with type "2" and opens
            // the link.
            if (cardModel?.getReceiveStatus() == CouponReceiveStatus.NOT_RECEIVED.status) {
                return@setOnClickListener
            }

            logic?.trackCouponCk(
                cardModel?.getCouponTrackId(),
                cardModel?.getCouponTrackExtra(),
                couponActivityId,
                activityId,
                resourceId,
                "2"
            )
            SchemeHelper.dispatch(link)
        }

        // 按钮点击
        button?.setOnClickListener {
            val card = cardModel ?: return@setOnClickListener
            logic?.trackCouponCk(
                card.getCouponTrackId(),
                card.getCouponTrackExtra(),
                couponActivityId,
                activityId,
                resourceId,
                "1"
            )
            // 显示 loading
            button?.showLoading()

            // The local card, not the field, goes to the caller and to onReceiveSuccess, so the
            // result lands on the card that was tapped.
            receiveClickListener?.invoke(card) { entity, e ->
                button?.hideLoading()
                // Any error returns before onReceiveSuccess, so the button stays visible for
                // another try, and an error with a real message is toasted. A message that is
                // null, empty or the text "null" is not toasted.
                if (e != null) {
                    if (!e.message.isNullOrEmpty() && e.message != "null") {
                        ToastUtil.showToast(scopeContext, e.message)
                    }
                    return@invoke
                }
                onReceiveSuccess(entity, card)
            }
        }
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun getSubtitleTextSize(couponType: Int): Float

    protected abstract fun getTitleTextSize(couponType: Int, itemCount: Int): Float

    protected abstract fun onBindCard(cardModel: CardModel, itemCount: Int)

    fun bindItemData(
        scopeContext: ScopeContext?,
        activityId: String?,
        link: String?,
        resourceId: String?,
        couponActivityId: Long?,
        cardModel: CardModel?,
        itemCount: Int,
        logicImpl: HomeOldCustomerCouponBinder.Companion.Logic? = null,
        onReceiveClick: ((CardModel, (ReceiveCouponEntity?, SFRpcException?) -> Unit) -> Unit)? = null
    ) {
        // A null card leaves every field and view unchanged, so a reused view keeps showing its
        // previous card.
        if (cardModel == null) {
            return
        }

        // These fields are stored before binding because the click listeners set up in init read
        // them at tap time.
        this.scopeContext = scopeContext
        this.activityId = activityId
        this.resourceId = resourceId
        this.couponActivityId = couponActivityId
        this.logic = logicImpl
        this.link = link
        this.cardModel = cardModel
        this.receiveClickListener = onReceiveClick

        // Texts come first, then the button state and width, then the subclass hook, which
        // therefore has the last word on the views.
        bindTexts(cardModel, itemCount)
        updateButton(cardModel, itemCount)
        onBindCard(cardModel, itemCount)
    }

    /**
     * Only a NOT_RECEIVED card ends up with a visible button, because updateActionState checks the
     * status again. RECEIVED and unknown statuses show the image.
     */
    fun updateButton(cardModel: CardModel, itemCount: Int) {
        when (cardModel.getReceiveStatus()) {
            CouponReceiveStatus.RECEIVED.status -> {
                updateActionState(false, cardModel)
            }
            CouponReceiveStatus.NOT_RECEIVED.status -> {
                updateActionState(true, cardModel)
            }
            else -> {
                updateActionState(true, cardModel)
            }
        }

        // 根据卡券数量设置按钮宽度
        val buttonWidth = when (itemCount) {
            // For example, itemCount 2 gives the go_dimen_112 width, while 0, negative or 3 and
            // above all get the triple width. The width is applied only if the button already has
            // layout params.
            1 -> singleItemButtonWidth
            2 -> doubleItemButtonWidth
            else -> tripleItemButtonWidth
        }

        button?.let { btn ->
            btn.layoutParams?.let { params ->
                params.width = buttonWidth
            }
        }
        button?.requestLayout()
    }

    /**
     * Called from the receive callback. It mutates the card itself, so the RECEIVED status and
     * coupon id stay with the bound model object.
     */
    fun onReceiveSuccess(entity: ReceiveCouponEntity?, cardModel: CardModel) {
        cardModel.setReceiveStatus(CouponReceiveStatus.RECEIVED.status)
        // Only the first sent detail is used; a null entity or an empty list stores a null coupon
        // id.
        val sendCoupon: SendCouponDetailEntity? = entity?.sendDetails?.firstOrNull()
        val couponId: String? = sendCoupon?.couponId
        cardModel.setCouponId(couponId)
        this.cardModel = cardModel
        updateActionState(btnVisible = false, cardModel)
    }

    protected fun bindTexts(cardModel: CardModel, itemCount: Int) {
        mTitle?.text = cardModel.getTitle()
        mTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize(cardModel.getCouponType(), itemCount))

        mSubtitle?.text = cardModel.getSubtitle()
        mSubtitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSubtitleTextSize(cardModel.getCouponType()))

        // 餐券：根据卡券数量调整标题内边距
        if (cardModel.getCouponType() == CouponType.MEAL_VOUCHER_COUPON.type) {
            // Only meal voucher coupons touch the title padding. One card leaves it unchanged, two
            // cards use go_dimen_36 and go_dimen_32, and three or more use go_dimen_36 and
            // go_dimen_30.
            when (itemCount) {
                1 -> {
                    // 1张卡券：默认边距，不需要调整
                }
                2 -> {
                    // 2张卡券
                    mTitle?.let { view ->
                        ViewPaddingUtil.applyPadding(
                            view,
                            DimenUtil.getDimension(R.dimen.go_dimen_36),
                            DimenUtil.getDimension(R.dimen.go_dimen_32)
                        )
                    }
                }
                else -> {
                    // 3张及以上
                    mTitle?.let { view ->
                        ViewPaddingUtil.applyPadding(
                            view,
                            DimenUtil.getDimension(R.dimen.go_dimen_36),
                            DimenUtil.getDimension(R.dimen.go_dimen_30)
                        )
                    }
                }
            }
        }
    }

    /**
     * The button shows only when btnVisible is true and the card is still NOT_RECEIVED. Otherwise
     * the card's image URL is loaded fit-center into the image view in the button's place.
     */
    protected fun updateActionState(btnVisible: Boolean, cardModel: CardModel) {
        if (btnVisible && cardModel.getReceiveStatus() == CouponReceiveStatus.NOT_RECEIVED.status) {
            imageView?.visibility = View.GONE
            button?.visibility = View.VISIBLE
            button?.setText(cardModel.getButtonText())
        } else {
            button?.visibility = View.GONE
            imageView?.visibility = View.VISIBLE
            imageView?.let {
                FlyImageLoader.loadImage(context, cardModel.getImageUrl()).fitCenter().into(it)
            }
        }
    }

    /**
     * Keeps the current params if they are RecyclerView or margin params; otherwise it creates
     * RecyclerView.LayoutParams, so a view without params still gets the size.
     */
    fun setItemSize(widthPx: Int, heightPx: Int) {
        val layoutParams = this.layoutParams
        val lp = if (layoutParams is RecyclerView.LayoutParams) {
            layoutParams
        } else {
            (this.layoutParams as? ViewGroup.MarginLayoutParams)
                ?: RecyclerView.LayoutParams(widthPx, heightPx)
        }

        lp.width = widthPx
        lp.height = heightPx
        this.layoutParams = lp

        // The inner container is resized to match only when it already has layout params.
        mContainer?.layoutParams?.let { cp ->
            cp.width = widthPx
            cp.height = heightPx
            mContainer?.layoutParams = cp
        }
        requestLayout()
    }
}
