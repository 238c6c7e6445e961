/*
 * Shows a bottom sheet offering a membership subscription over a dimming mask, filled from a
 * HomeMembershipModel. show() stores the scope context, model and sales channel, tracks an
 * exposure event and binds every section. It then posts the slide-in animation so that it runs
 * after layout has given the view a width. A shared animating flag makes show() and hide() ignore
 * calls while either animation runs. The payment row opens a method picker whose result updates
 * the model and the payment views. The footer's pay button starts payment and closes the sheet on
 * success, reporting loading state through the optional callback.
 */
package com.didi.soda.home.floating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.global.fintech.cashier.base.module.result.CPayStatus
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.rpc.entity.membership.PaymentMethod
import com.didi.soda.customer.foundation.rpc.entity.membership.RecommendPaymentMethodEntity
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.home.floating.model.HomeMembershipModel
import com.didi.soda.home.topgun.component.membership.MembershipConcurrentLoader
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.HorizontalRecyclerView
import com.didi.soda.manager.CustomerManagerLoader
import com.didi.soda.pay.HomePayManager
import com.didiglobal.pay.utils.isNotEmptyAndBlank
import logging.AppLogger
import notice.NoticeManager
import com.didi.soda.customer.R as CustomerR

/**
 * 点餐主页订阅浮层（会员权益展示）
 */
class HomeMembershipFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val TAG = "HomeMembershipFloatView"
    /**
     * Duration in milliseconds, shared by the mask fade and the content slide so that both finish
     * together.
     */
    private val animDuration = 300L
    /**
     * Model from the latest show(); the back and payment click handlers read it and do nothing
     * while it is null.
     */
    private var model: HomeMembershipModel? = null
    private var salesChannel: String? = null
    /**
     * Set true when a show or hide animation starts and cleared in that animation's end listener;
     * while it is true, show() and hide() return at once.
     */
    private var animating = false
    /**
     * Receives loading and hidden notifications; every call on it uses ?., so it may be null.
     */
    private var callback: FloatViewCallback? = null
    /**
     * Assigned only in show(); payment clicks and toasts read it, so they must not happen before
     * the first show() or an UninitializedPropertyAccessException is thrown.
     */
    private lateinit var mScopeContext: ScopeContext

    /**
     * A single decoration instance is kept so that each bind can remove it before adding it again,
     * which stops spacing from stacking on repeated binds.
     */
    private val benefitDecoration = BenefitItemDecoration()

    /**
     * Scroll listener from the latest bind, removed before the next one is added.
     */
    private var benefitScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Any horizontal scroll of the benefit list sets this, and a report clears it. The reported
     * flag below is never cleared in this class, so the benefit scroll event is sent at most once
     * per view instance.
     */
    private var scrolled = false
    private var reported = false

    private var maskView: View? = null
    private var contentView: ViewGroup? = null
    private var headerView: HomeMembershipFloatingHeader? = null
    private var footerView: HomeMembershipFloatingFooter? = null
    private var totalSaveView: RichTextView? = null
    private var benefitList: HorizontalRecyclerView? = null
    private var hintView: CustomerAppCompatTextView? = null
    private var paymentView: LinearLayout? = null
    private var cardView: LinearLayout? = null
    private var cardOrgView: ImageView? = null
    private var cardSuffixView: GOTextView? = null

    /**
     * Inflation must come before initViews, which looks up the inflated children by id.
     */
    init {
        View.inflate(context, CustomerR.layout.layout_home_member_float_view, this)
        initViews()
    }

    /**
     * Extra slide distance so the content starts below the tab bar; it uses a zero-size dimension
     * when the tab bar is hidden.
     */
    private fun getBizBarHeight(): Int {
        return if (GlobalContext.isTabBarHidden()) {
            DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_0)
        } else {
            DimenUtil.getDimensionPixelSize(CustomerR.dimen.customer_tab_bar_height)
        }
    }

    private fun initViews() {
        maskView = findViewById(CustomerR.id.view_mask)
        contentView = findViewById(CustomerR.id.cl_member_content)
        headerView = findViewById(CustomerR.id.header_home_member)
        footerView = findViewById(CustomerR.id.footer_home_member)
        // The inner views are looked up inside contentView; if contentView is missing they all
        // stay null, and every later access is skipped through ?. calls.
        totalSaveView = contentView?.findViewById(CustomerR.id.rtv_home_member_total_save)
        benefitList = contentView?.findViewById(CustomerR.id.hrv_home_member_benefit)
        hintView = contentView?.findViewById(CustomerR.id.ctv_home_member_hint)
        paymentView = contentView?.findViewById(CustomerR.id.ll_home_member_payment)
        cardView = contentView?.findViewById(CustomerR.id.ll_home_member_card)
        cardOrgView = contentView?.findViewById(CustomerR.id.goicv_home_member_card_org)
        cardSuffixView = contentView?.findViewById(CustomerR.id.gotv_home_member_card_suffix)

        maskView?.setOnClickListener { onMaskClick(it) }
        contentView?.setOnClickListener { onContentClick(it) }

        // Closing hides the sheet first and then tracks the click, skipping tracking when no model
        // has been shown. Nullable IDs become the text "null" through toString().
        headerView?.setOnBackClickListener(object : BackClickListener {
            override fun onBackClick() {
                hide()
                val curModel = model ?: return
                HomeOmegaHelper.getInstance().trackFloatButtonClick(
                    curModel.membership?.activityID.toString(),
                    curModel.membership?.benefitID.toString(),
                    curModel.sourceId,
                    curModel.title,
                    curModel.price.toString(),
                    ButtonType.CLICK_CLOSE.value
                )
            }
        })
    }

    private fun onMaskClick(view: View) {
        hide()
    }

    // 消费内容区域的点击，避免传递到遮罩层
    private fun onContentClick(view: View) {
    }

    private fun onPostShow() {
        showAnimated()
    }

    private fun onRuleClick() {
        openRuleInfo()
    }

    /**
     * Returns without storing anything while an animation runs, so a show that arrives during a
     * hide is dropped along with its model. The model is stored before bind so that the click
     * handlers use the same instance.
     */
    fun show(scopeContext: ScopeContext, model: HomeMembershipModel, salesChannel: String?, sourceId : String?) {
        if (animating) return
        this.mScopeContext = scopeContext
        this.model = model
        this.salesChannel = salesChannel
        HomeOmegaHelper.getInstance().trackFloatShow(
            model.membership?.activityID.toString(),
            model.membership?.benefitID.toString(),
            model.sourceId,
            model.title,
            model.price.toString()
        )
        bind(model)
        // post defers the animation until after the pending layout pass, so the width used in the
        // measure spec is already set.
        post {
            onPostShow()
        }
    }

    /**
     * Starts the mask fully transparent and pushes the content down by its own height plus the tab
     * bar height, then animates both to rest over animDuration.
     */
    fun showAnimated() {
        animating = true
        maskView?.alpha = 0f
        maskView?.visibility = View.VISIBLE

        val tabBarHeight = getBizBarHeight()
        AppLogger.info(TAG, "tabBarHeight:$tabBarHeight")

        // The content is measured by hand because it may still be GONE with no laid-out height.
        // The width is exact to this view and the height unbounded, so content 600px tall with a
        // 150px tab bar starts at translationY 750.
        contentView?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(
                0,
                MeasureSpec.UNSPECIFIED
            )
        )
        val contentHeight = contentView?.measuredHeight ?: 0
        contentView?.translationY = (contentHeight + tabBarHeight).toFloat()
        contentView?.visibility = View.VISIBLE

        maskView?.animate()
            ?.alpha(1f)
            ?.setDuration(animDuration)
            ?.setInterpolator(DecelerateInterpolator())
            ?.start()

        contentView?.animate()
            ?.translationY(0f)
            ?.setDuration(animDuration)
            ?.setInterpolator(DecelerateInterpolator())
            ?.setListener(object : AnimatorListenerAdapter() {
                // Only the content animation clears animating; the mask uses the same duration and
                // ends at the same time.
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                    AppLogger.info(TAG, "浮层显示动画结束")
                }
            })?.start()
    }

    /**
     * Mirrors showAnimated. Both views go GONE and the callback is told only after the slide-out
     * ends, so callers should wait for onFloatHidden before removing the view.
     */
    fun hide() {
        if (animating) return
        animating = true

        maskView?.animate()
            ?.alpha(0f)
            ?.setDuration(animDuration)
            ?.setInterpolator(DecelerateInterpolator())
            ?.start()

        val tabBarHeight = getBizBarHeight()
        // Uses the laid-out height instead of measuring, because the content is visible at this
        // point.
        val contentHeight = contentView?.height ?: 0
        val offScreen = contentHeight + tabBarHeight

        contentView?.animate()
            ?.translationY(offScreen.toFloat())
            ?.setDuration(animDuration)
            ?.setInterpolator(DecelerateInterpolator())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                    contentView?.visibility = View.GONE
                    maskView?.visibility = View.GONE
                    callback?.onFloatHidden()
                    AppLogger.info(TAG, "浮层隐藏动画结束")
                }
            })?.start()
    }

    /**
     * Order matters here: bindSubscribeHint must run before bindSubscribeLink, which reads the
     * hint text it sets and appends the rule link.
     */
    private fun bind(model: HomeMembershipModel) {
        headerView?.setData(model)
        bindTotalSave(model)
        bindBenefits(model)
        bindSubscribeHint(model)
        bindSubscribeLink(model)
        bindPayment(model)
        bindFooter(model)
    }

    /**
     * Formats sell and original price into one line and colors the first place originPrice appears
     * in the result; if it is not found, the text is shown uncolored. For example, with
     * originPrice "9.99" only those four characters are colored.
     */
    private fun bindTotalSave(model: HomeMembershipModel) {
        val sourceText = ResourceUtils.getString(
            CustomerR.string.FoodC_subscription_utZE_eJbo,
            model.sellPrice,
            model.originPrice
        )
        val ssb = SpannableString(sourceText)
        val originTextIndex = sourceText.indexOf(model.originPrice)
        if (originTextIndex >= 0) {
            ssb.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.go_alias_color_background_brand
                    )
                ),
                originTextIndex,
                originTextIndex + model.originPrice.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        totalSaveView?.text = ssb
    }

    /**
     * Clears the hint when subscribing is not allowed, so the link bind that follows starts from
     * empty text rather than text left by an earlier model.
     */
    private fun bindSubscribeHint(model: HomeMembershipModel) {
        if (model.membership?.canSubscribe == true) {
            hintView?.text = ResourceUtils.getString(
                CustomerR.string.FoodC_didipack_XQlZ_sNjR,
                model.title,
                model.sellPrice,
                model.sellPrice,
                model.totalSave
            )
        } else {
            hintView?.text = ""
        }
    }

    /**
     * True only when cardOrg and channelName are both empty or the payment method is null. This
     * drives which payment row is shown, the footer hint state and the tracked button type.
     */
    private fun isCardPayment(model: HomeMembershipModel): Boolean {
        return TextUtils.isEmpty(model.paymentMethod?.cardOrg) && TextUtils.isEmpty(model.paymentMethod?.channelName)
    }

    /**
     * Appends the rule link label after a space when any subscription rule has non-empty content.
     * fullText always contains at least that space, so the hint is hidden only when both parts are
     * empty. For example, hint "Join now" (8 chars) plus link "Rules" gives "Join now Rules" with
     * a span from 9 to 14 covering only "Rules". With an empty link, start equals end and the span
     * covers nothing.
     */
    private fun bindSubscribeLink(model: HomeMembershipModel) {
        val text = hintView?.text ?: ""
        val linkText = model.membership?.subscriptionRules?.find { it.content.isNotEmpty() }?.let {
            ResourceUtils.getString(CustomerR.string.FoodC_subscription_VPMP_seXT)
        } ?: ""
        val fullText = "$text $linkText"
        if (fullText.isNotEmptyAndBlank()) {
            hintView?.visibility = View.VISIBLE
            val ssb =
                SpannableString(fullText)
            val startIndex = text.length + 1
            val endIndex = fullText.length
            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onRuleClick()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.isFakeBoldText = true
                    ds.color = ContextCompat.getColor(
                        context,
                        R.color.go_alias_color_content_primary
                    )
                }
            }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            hintView?.text = ssb
            // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
            // highlight removes the pressed-state background.
            hintView?.movementMethod = LinkMovementMethod.getInstance()
            hintView?.highlightColor = Color.TRANSPARENT
        } else {
            hintView?.visibility = View.GONE
        }
    }

    /**
     * Returns early when benefitInfo is null, leaving any adapter set by an earlier bind.
     * Otherwise each bind attaches a new adapter and a new scroll listener that replaces the
     * previous one.
     */
    private fun bindBenefits(model: HomeMembershipModel) {
        val info = model.benefitInfo ?: return
        benefitList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        benefitList?.adapter = HomeMembershipBenefitAdapter()
        benefitList?.removeItemDecoration(benefitDecoration)
        benefitList?.addItemDecoration(benefitDecoration)
        (benefitList?.adapter as? HomeMembershipBenefitAdapter)?.updateBenefitInfo(context, info)
        benefitScrollListener?.let { benefitList?.removeOnScrollListener(it) }
        benefitScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Fires only when a scroll that moved horizontally comes to rest, and only if
                // nothing has been reported yet.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled && !reported) {
                    HomeOmegaHelper.getInstance().trackBenefitScroll(
                        model.membership?.activityID.toString(),
                        model.membership?.benefitID.toString(),
                        model.sourceId,
                        model.title,
                        model.price.toString()
                    )
                    scrolled = false
                    reported = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dx != 0) scrolled = true
            }
        }
        benefitScrollListener?.let { benefitList?.addOnScrollListener(it) }
    }

    private fun bindPayment(model: HomeMembershipModel) {
        updatePaymentView(model)
        paymentView?.setOnClickListener {
            onPaymentClick()
        }
    }

    /**
     * Loading is shown before the picker opens, and every branch of onPaymentResult hides it. The
     * click is tracked as ADD_CARD when isCardPayment is true and as CHANGE_CARD otherwise.
     */
    private fun onPaymentClick() {
        model?.let {
            callback?.onShowLoading()
            HomePayManager.goPayMethodPage(mScopeContext, it.membership, it.paymentMethod) { changePayType, changeSuccess, paymentMethod ->
                onPaymentResult(it, changePayType, changeSuccess, paymentMethod)
            }
        }
        model?.let {
            HomeOmegaHelper.getInstance().trackFloatButtonClick(
                it.membership?.activityID.toString(),
                it.membership?.benefitID.toString(),
                it.sourceId,
                it.title,
                it.price.toString(),
                if (isCardPayment(it)) ButtonType.ADD_CARD.value else ButtonType.CHANGE_CARD.value
            )
        }
    }

    /**
     * There are three outcomes. When changePayType is false, it only hides loading, adding a toast
     * if changeSuccess is true. A null method shows the toast and stops. Otherwise the new method
     * is sent through the loader and the view is refreshed on success. The model parameter is the
     * one captured at click time, which may differ from the current field.
     */
    private fun onPaymentResult(model: HomeMembershipModel, changePayType: Boolean?, changeSuccess: Boolean?, paymentMethod: PaymentMethod?) {
        if (changePayType == false) {
            callback?.onHideLoading()
            if (changeSuccess == true) {
                ToastUtil.showToast(
                    mScopeContext,
                    ResourceUtils.getString(CustomerR.string.FoodC_homepagedidiclubpay_yflD_mDpq)
                )
            }
            return
        }
        if (paymentMethod == null) {
            ToastUtil.showToast(
                mScopeContext,
                ResourceUtils.getString(CustomerR.string.FoodC_homepagedidiclubpay_yflD_mDpq)
            )
            callback?.onHideLoading()
            return
        }
        MembershipConcurrentLoader.updatePaymentMethod(
            paymentMethod,
            object : PaymentChangeListener {
                override fun onPaymentChangeFailure(ex: SFRpcException) {
                    callback?.onHideLoading()
                    ToastUtil.showToast(
                        mScopeContext,
                        ResourceUtils.getString(CustomerR.string.FoodC_homepagedidiclubpay_yflD_mDpq)
                    )
                    AppLogger.e(TAG, "切换支付方式失败")
                }

                override fun onPaymentChangeSuccess(entity: RecommendPaymentMethodEntity?) {
                    callback?.onHideLoading()
                    // Stores the method returned by the server, which may be null; the refresh
                    // then shows the empty-method layout.
                    model.paymentMethod = entity?.paymentMethod
                    updatePaymentView(model)
                    AppLogger.info(TAG, "切换支付方式成功")
                }
            }
        )
    }

    /**
     * With no method details it shows cardView and hides the org icon and suffix. Otherwise it
     * does the reverse, loading cardOrg as an image and showing channelName as the suffix. The
     * footer hint state follows the same boolean.
     */
    fun updatePaymentView(model: HomeMembershipModel) {
        if (isCardPayment(model)) {
            cardView?.visibility = View.VISIBLE
            cardOrgView?.visibility = View.GONE
            cardSuffixView?.visibility = View.GONE
            footerView?.updateHintState(true)
        } else {
            cardView?.visibility = View.GONE
            cardOrgView?.visibility = View.VISIBLE
            cardSuffixView?.visibility = View.VISIBLE
            cardOrgView?.let { FlyImageLoader.loadImage(context, model.paymentMethod?.cardOrg).into(it) }
            cardSuffixView?.text = model.paymentMethod?.channelName
            footerView?.updateHintState(false)
        }
    }

    /**
     * salesChannel defaults to the field's value at bind time and is captured by the listener, so
     * later changes to the field reach the pay button only after the next bind.
     */
    private fun bindFooter(model: HomeMembershipModel, salesChannel: String? = this.salesChannel) {
        footerView?.setData(model, isCardPayment(model))
        footerView?.setOnPayClickListener(object : PayClickListener {
            override fun onPayClick() {
                callback?.onShowLoading()
                // Takes three handlers. The first receives a status and hides loading for any
                // status, but acts further only on SUCCESS. The second handles failure with a code
                // and message, tracking both as text. The third only hides loading and shows a
                // toast.
                HomePayManager.doPayOnHomepage(
                    context,
                    model.paymentMethod,
                    model.membership,
                    salesChannel,
                    { state ->
                        callback?.onHideLoading()
                        if (state == CPayStatus.SUCCESS.value) {
                            ToastUtil.showSuccessToast(
                                mScopeContext,
                                ResourceUtils.getString(
                                    CustomerR.string.FoodC_homepagedidiclubpay_VdTG_prHJ, model.sellPrice
                                )
                            )
                            HomeOmegaHelper.getInstance().trackPayResult(
                                model.membership?.activityID.toString(),
                                model.membership?.benefitID.toString(),
                                model.sourceId,
                                model.title,
                                model.price.toString(),
                                "",
                                "",
                                state,
                                model.paymentMethod?.channelID.toString()
                            )
                            // On success it closes both the helper's dialog and this sheet and
                            // sends a notice; hide() is ignored if an animation is still running.
                            HomeMembershipFloatHelper.hideMembershipPopDialog()
                            hide()
                            CustomerManagerLoader.getManager(NoticeManager::class.java).sendNotice(5)
                        }
                    },
                    { state, code, message ->
                        callback?.onHideLoading()
                        ToastUtil.showToast(
                            mScopeContext,
                            ResourceUtils.getString(CustomerR.string.FoodC_method_Sorry_for_yYEl)
                        )
                        HomeOmegaHelper.getInstance().trackPayResult(
                            model.membership?.activityID.toString(),
                            model.membership?.benefitID.toString(),
                            model.sourceId,
                            model.title,
                            model.price.toString(),
                            code.toString(),
                            message.toString(),
                            state,
                            model.paymentMethod?.channelID.toString()
                        )
                    },
                    {
                        callback?.onHideLoading()
                        ToastUtil.showToast(
                            mScopeContext,
                            ResourceUtils.getString(CustomerR.string.FoodC_homepagedidiclubpay_OcvZ_zqRs)
                        )
                    }
                )
                // The purchase click is tracked right after payment starts, not after its result
                // arrives.
                HomeOmegaHelper.getInstance().trackFloatButtonClick(
                    model.membership?.activityID.toString(),
                    model.membership?.benefitID.toString(),
                    model.sourceId,
                    model.title,
                    model.price.toString(),
                    ButtonType.PURCHASE.value
                )
            }
        })
    }

    private fun openRuleInfo() {
        SchemeHelper.dispatch("https://act.membership.example/\${locale}/member/ruleInfo")
    }

    /**
     * May be called at any time; passing null stops all loading and hidden notifications.
     */
    fun setCallback(callback: FloatViewCallback?) {
        this.callback = callback
    }
}
