/*
 * Binds an OrderCardModel to a card row, toggling its sections by the model's status and fields,
 * and rebuilds a progress strip on every bind. The base class bind runs first and fills the shared
 * shop and status views. Then the rate-status text, pickup code, evaluate button, on-time promise
 * and content text are each shown or cleared. bindProcessBars walks the schedule list and adds,
 * per entry, either a stretching bar (plain rounded drawable or looping Lottie animation) or a
 * fixed-size icon whose drawable is found by name at runtime. All views are looked up once in
 * init, so the layout must contain every id before the first bind.
 */
package com.didi.soda.home.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.didi.go_design.widget.button.GOButton
import com.didi.go_design.widget.text.GOTextView
import com.didi.rfusion.dimension.R
import com.didi.soda.customer.foundation.log.util.LogErrorHelper
import com.didi.soda.customer.foundation.rpc.entity.ProcessBar
import com.didi.soda.customer.foundation.util.CollectionUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.OnTimePromiseView
import com.didi.soda.customer.widget.text.RichTextView
import ordercard.OrderCardModel

/**
 * 订单卡片Item V6
 */
class OrderCardBannerItemViewV6 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : OrderCardBannerBaseItemView(context, attrs, defStyleAttr) {

    /**
     * Log tag used whenever drawable, animation or resource lookup throws.
     */
    companion object {
        const val TAG = "OrderCardBannerItemViewV6"
    }

    // 进度
    lateinit var progressContainer: LinearLayout

    // 取货码容器
    lateinit var deliveryCodeContainer: ConstraintLayout

    // 取货码
    lateinit var deliveryCodeText: TextView

    // 评价按钮
    lateinit var evaluateButton: GOButton

    // 内容容器
    lateinit var orderContentContainer: ConstraintLayout

    // 内容文案
    lateinit var contentText: GOTextView

    // 准时达
    lateinit var onTimePromiseView: OnTimePromiseView

    // 状态描述
    lateinit var rateStatusDesc: RichTextView

    /**
     * Inflating with attachToRoot true places the layout's views under this view, so the
     * findViewById calls below resolve against them. The m-prefixed fields are inherited and
     * assigned here for the base class to use.
     */
    init {
        // 构造方法触发布局
        LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_item_order_card_list_item_v6, this, true)
        mIvShopImage = findViewById(com.didi.soda.customer.R.id.customer_iv_order_list_shop_icon)
        mTvShopName = findViewById(com.didi.soda.customer.R.id.customer_iv_order_list_shop_name)
        mTvStatusDesc = findViewById<RichTextView>(com.didi.soda.customer.R.id.customer_tv_order_list_content)
        mIvStatusIcon = findViewById(com.didi.soda.customer.R.id.customer_iv_order_list_status_icon)
        progressContainer = findViewById(com.didi.soda.customer.R.id.customer_ll_order_list_progress_container)
        mClOrderListCardContainer = findViewById(com.didi.soda.customer.R.id.customer_cl_order_list_card_container)
        deliveryCodeText = findViewById(com.didi.soda.customer.R.id.customer_tv_delivery_code)
        deliveryCodeContainer = findViewById(com.didi.soda.customer.R.id.customer_cl_delivery_code_container)
        evaluateButton = findViewById(com.didi.soda.customer.R.id.customer_iv_order_evaluate_btn)
        orderContentContainer = findViewById(com.didi.soda.customer.R.id.customer_cl_order_content_container)
        contentText = findViewById(com.didi.soda.customer.R.id.customer_tv_order_list_content_text)
        onTimePromiseView = findViewById(com.didi.soda.customer.R.id.customer_view_order_list_on_time_promise)
        rateStatusDesc = findViewById(com.didi.soda.customer.R.id.customer_tv_order_list_status_desc_rate)
    }

    /**
     * Corner radius in pixels for the shop image, supplied to the base class.
     */
    override fun getShopImageRadiusPx(): Int =
        ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_12)

    /**
     * Version label returned to the base class for this item layout.
     */
    override fun getItemVersion(): String = "V6"

    /**
     * Most sections below write both their shown and their cleared state, so values from an
     * earlier bind are overwritten rather than left behind.
     */
    override fun bindUIData(model: OrderCardModel?,
                            clickCallBack: ((OrderCardModel) -> Unit)?,
                            rateButtonClick: ((OrderCardModel?) -> Unit)?) {
        // The base bind runs first; the V6 sections below then adjust visibility on top of it.
        super.bindUIData(model, clickCallBack, rateButtonClick)
        // 状态描述
        bindStatusDesc(model, model?.mStatus == 2)
        // 进度
        progressContainer.setOnClickListener {
            model?.let {
                clickCallBack?.invoke(it)
            }
        }
        // A null schedule list just clears the strip. A non-null list goes through
        // bindProcessBars, which clears before adding.
        val processBarList = model?.mScheduleList
        if (processBarList != null) {
            bindProcessBars(processBarList, progressContainer)
        } else {
            progressContainer.removeAllViews()
        }
        // A null model or a null or empty code both take the else branch, hiding the container and
        // blanking the text.
        if (model?.mDeliveryCode.isNullOrEmpty().not()) {
            // 取货码信息
            deliveryCodeContainer.visibility = View.VISIBLE
            deliveryCodeText.text = model?.mDeliveryCode
        } else {
            deliveryCodeText.text = ""
            deliveryCodeContainer.visibility = View.GONE
        }
        // 评价
        val alertBtnEntity = model?.mAlertBtnList?.firstOrNull()
        // Kept for the status 10 and 11 content text below. It falls back to an empty string when
        // there is no alert button.
        val rateDesc = alertBtnEntity?.getDesc() ?: ""
        // Only the first alert button entry is used. The button's visibility is not set here but
        // in the status switch further down.
        if (alertBtnEntity != null) {
            evaluateButton.text = alertBtnEntity.getDesc()
            evaluateButton.setOnClickListener {
                rateButtonClick?.invoke(model)
            }
        } else {
            evaluateButton.text = ""
            evaluateButton.setOnClickListener(null)
        }
        // 准时达
        bindTimePromise(model)
        // For status 10 or 11 the content area shows the alert button description; example: status
        // 11 with no alert button shows the area with empty text.
        if (model?.mStatus == 10 || model?.mStatus == 11) {
            orderContentContainer.visibility = View.VISIBLE
            contentText.text = rateDesc
        } else {
            orderContentContainer.visibility = View.GONE
            contentText.text = ""
        }
        // 状态icon
        if (TextUtils.isEmpty(model?.mStatusIcon)) {
            mIvStatusIcon?.visibility = View.GONE
        }
        // The evaluate button and the progress strip are decided together from the status. Only
        // status 2 shows the button, and only status 12 shows the strip; every other value,
        // including a null model, hides both. Example: status 12 with three schedule entries shows
        // the strip and hides the button.
        when (model?.mStatus) {
            10, 11 -> {
                evaluateButton.visibility = View.GONE
                progressContainer.visibility = View.GONE
            }
            2 -> {
                evaluateButton.visibility = if (alertBtnEntity != null) View.VISIBLE else View.GONE
                progressContainer.visibility = View.GONE
            }
            12 -> {
                evaluateButton.visibility = View.GONE
                progressContainer.visibility = View.VISIBLE
            }
            else -> {
                evaluateButton.visibility = View.GONE
                progressContainer.visibility = View.GONE
            }
        }
    }

    /**
     * 状态描述
     */
    fun bindStatusDesc(model: OrderCardModel?, isRateType: Boolean) {
        // A null model and an empty description behave the same: the text is cleared and the view
        // is gone.
        val showDesc = model?.mRateStatusDesc ?: ""
        if (showDesc.isNotEmpty()) {
            rateStatusDesc.visibility = View.VISIBLE
            rateStatusDesc.text = showDesc
            // isRateType true gives two lines, otherwise one.
            rateStatusDesc.setMaxLines(if (isRateType) 2 else 1)
        } else {
            rateStatusDesc.text = ""
            rateStatusDesc.visibility = View.GONE
        }
    }

    /**
     * 准时达
     */
    fun bindTimePromise(model: OrderCardModel?) {
        // When a promise is present, the status description is cut to one line to leave room for
        // the promise view. Without one it gets two lines.
        val promise = model?.mTimePromise
        if (promise == null) {
            onTimePromiseView.visibility = View.GONE
            mTvStatusDesc?.setMaxLines(2)
        } else {
            onTimePromiseView.visibility = View.VISIBLE
            mTvStatusDesc?.setMaxLines(1)
            val text = promise.getText()
            val icon = promise.getIcon()
            // The comparison with true turns a null activation flag into false.
            val isActivate = promise.isActivate()  == true
            onTimePromiseView.bindPromise(icon, text, isActivate)
        }
    }

    /**
     * 进度条相关
     */
    private fun bindProcessBars(processBarList: List<ProcessBar>, progressContainer: LinearLayout) {
        // Clearing first means repeated binds never stack views from earlier models.
        progressContainer.removeAllViews()
        if (CollectionUtils.isEmpty(processBarList)) {
            return
        }
        // Entries with a null cate or state add nothing, and they also count as unsatisfied
        // neighbours for the icons beside them.
        val lastShownIndex = processBarList.indexOfLast { it.state != null && (it.cate == 1 || it.cate == 2) }
        processBarList.forEachIndexed { index, processBar ->
            if (processBar.cate != null && processBar.state != null) {
                // True only when a previous entry exists and has both cate and state. Example:
                // entries [bar, icon, bar] all complete give the icon at index 1 both a left and a
                // right margin.
                var isPrePointSatisfy = false
                if (index > 0) {
                    val preProcessBar = processBarList[index - 1]
                    isPrePointSatisfy = preProcessBar.cate != null && preProcessBar.state != null
                }
                var isNextPointSatisfy = false
                if (index < processBarList.size - 1) {
                    val nextProcessBar = processBarList[index + 1]
                    isNextPointSatisfy = nextProcessBar.cate != null && nextProcessBar.state != null
                }
                // cate 2 adds a bar and cate 1 adds an icon; any other cate adds nothing.
                when (processBar.cate) {
                    // 进度条
                    2 -> {
                        // isLast compares against the last entry that is drawn, so entries skipped
                        // after it leave no trailing gap.
                        addProgressBar(processBar, index == lastShownIndex, progressContainer)
                    }
                    1 -> {
                        // icon
                        addProgressIcon(processBar, isPrePointSatisfy, isNextPointSatisfy,
                            progressContainer)
                    }
                }
            }
        }
    }

    /**
     * 添加进度条
     */
    private fun addProgressBar(processBar: ProcessBar, isLast: Boolean, progressContainer: LinearLayout) {
        // Height comes from a dimension resource. Weight 1 lets bars share the container's spare
        // length equally in a horizontal layout, while icons keep their fixed size.
        val rlp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize(
                R.dimen.rf_dimen_6
            )
        )
        rlp.weight = 1F
        rlp.gravity = Gravity.CENTER_VERTICAL
        // Spacing after each bar, with none after the last bar so the strip ends flush.
        rlp.rightMargin =
            ResourceUtils.getDimensionPixelSize(if (isLast) R.dimen.rf_dimen_0 else R.dimen.rf_dimen_8)
        when (processBar.state) {
            // State 1 is coloured with one colour resource and state 0 with the other. State 2 is
            // animated; any other state adds no bar.
            0, 1 -> {
                val progressBar = View(context)
                val progressDrawable = GradientDrawable()
                try {
                    progressDrawable.setColor(ResourceUtils.getColor(if (processBar.state != null &&
                            processBar.state == 1) {
                        com.didi.soda.customer.R.color.customer_color_FF5F14
                    } else {
                        com.didi.soda.customer.R.color.customer_color_E5E5E5
                    })
                    )
                    progressDrawable.cornerRadius =
                        DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_54).toFloat()
                } catch (e: Exception) {
                    LogErrorHelper.logException(TAG, e)
                }
                progressBar.background = progressDrawable
                progressContainer.addView(progressBar, rlp)
            }
            2 -> {
                try {
                    val progressAnimaView = LottieAnimationView(context)
                    // The rounded drawable serves as the view outline, and clipToOutline then
                    // clips the animation to the rounded corners.
                    val clipDrawable = GradientDrawable()
                    clipDrawable.cornerRadius =
                        DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_54).toFloat()
                    progressAnimaView.background = clipDrawable
                    progressAnimaView.clipToOutline = true
                    progressAnimaView.setAnimation(com.didi.soda.customer.R.raw.customer_order_list_card_progress_anim)
                    // The animation restarts and loops without end. It is started only after the
                    // view is added to the container.
                    progressAnimaView.repeatMode = ValueAnimator.RESTART
                    progressAnimaView.repeatCount = ValueAnimator.INFINITE
                    progressAnimaView.scaleType = ImageView.ScaleType.FIT_XY
                    progressContainer.addView(progressAnimaView, rlp)
                    progressAnimaView.playAnimation()
                } catch (e: Exception) {
                    LogErrorHelper.logException(TAG, e)
                }
            }
        }
    }

    /**
     * 添加进度条上的icon
     */
    fun addProgressIcon(processBar: ProcessBar,
                        isPrePointSatisfy: Boolean,
                        isNextPointSatisfy: Boolean,
                        progressContainer: LinearLayout) {
        // A null result, for an unmapped type or state or a missing drawable, adds nothing for
        // this point.
        val iconName = getProgressIconRes(processBar.type, processBar.state)
        if (iconName != null) {
            // Icons get a fixed square size rather than a weight, so bars absorb the remaining
            // length.
            val iconLength = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_56)
            val rlp =
                LinearLayout.LayoutParams(iconLength, iconLength)
            val padding = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_4)
            // Margins are added only toward neighbours that have both cate and state, so icons at
            // the strip's ends get no outer margin.
            if (isPrePointSatisfy) {
                rlp.leftMargin = padding
            }
            if (isNextPointSatisfy) {
                rlp.rightMargin = padding
            }
            val iconImageView = ImageView(context)
            iconImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            iconImageView.setImageResource(iconName)
            progressContainer.addView(iconImageView, rlp)
        }
    }

    /**
     * 获取状态对应的icon
     */
    fun getProgressIconRes(type: Int?, state: Int?): Int? {
        // Either value missing means no icon.
        if (type == null || state == null) {
            return null
        }
        var iconName: String? = null
        // A type or state not listed below leaves iconName null, and the method returns null.
        when (type) {
            10 -> {
                when (state) {
                    0 -> {
                        iconName = "ic_lock_order_processbar_10_default"
                    }
                    1, 2 -> {
                        iconName = "ic_lock_order_processbar_10_light"
                    }
                }
            }
            20 -> {
                when (state) {
                    0 -> {
                        iconName = "ic_lock_order_processbar_20_default"
                    }
                    1, 2 -> {
                        iconName = "ic_lock_order_processbar_20_light"
                    }
                }
            }
            30 -> {
                when (state) {
                    0 -> {
                        iconName = "ic_lock_order_processbar_30_default"
                    }
                    1, 2 -> {
                        iconName = "ic_lock_order_processbar_30_light"
                    }
                }
            }
            40 -> {
                when (state) {
                    0 -> {
                        iconName = "ic_lock_order_processbar_40_default"
                    }
                    1, 2 -> {
                        iconName = "ic_lock_order_processbar_40_light"
                    }
                }
            }
            70 -> {
                when (state) {
                    0 -> {
                        iconName = "ic_lock_order_processbar_30_default"
                    }
                    1, 2 -> {
                        iconName = "ic_lock_order_processbar_30_light"
                    }
                }
            }
        }
        // The let block returns directly from the method. The final return null is reached only
        // when no name matched.
        iconName?.let {
            try {
                // getIdentifier looks the name up among this package's drawables and returns 0
                // when none exists; 0 is turned into null so callers check a single value.
                val id = context.resources.getIdentifier(it, "drawable", context.packageName)
                return if (id != 0) {
                    id
                } else {
                    null
                }
            } catch (e: Exception) {
                LogErrorHelper.logException(TAG, e)
                return null
            }
        }
        return null
    }
}
