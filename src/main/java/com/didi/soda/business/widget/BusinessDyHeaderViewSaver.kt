/*
 * Builds a store header from the BusinessHeaderComponentModel given at construction: top labels,
 * logo, name, rating row, a delivery/pickup sub-view and, outside BR sites, a reviews entry. The
 * init block inflates a BR or default layout, looks up every child view, then runs bindLabels,
 * initDeliveryView and bindHeader in that order. Clicks and exposures leave through saverListener.
 * The delivery sub-view calls back through OnDeliveryItemListener and SelfItemListener, which wait
 * for SelfTipSwitchRepo to emit true. Then showPunctualityTip shows one self-service tip: the
 * layout's punctualityTip on BR, closed by a 5-second timer, or a GOTip built at runtime
 * elsewhere.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.repo.Action1
import com.didi.app.nova.support.util.DisplayUtils
import com.didi.go_design.R as GoR
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView
import com.didi.go_design.widget.tip.GOTip
import com.didi.rfusion.dimension.R as RfR
import com.didi.rfusion.widget.RFIconView
import com.didi.rfusion.widget.RFTextView
import com.didi.soda.business.manager.BusinessOmegaHelper
import com.didi.soda.business.manager.SelfTipSwitchRepo
import com.didi.soda.business.model.BusinessHeaderComponentModel
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.storage.AppConfigStorage
import com.didi.soda.customer.foundation.storage.model.AppConfig
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.foundation.util.StringUtils
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.customer.viewpreload.ViewPreloadManager
import com.didi.soda.customer.widget.RoundImageView
import com.didi.soda.customer.widget.text.RichTextView
import logging.AppLogger

/**
 * dataModel is fixed for the view's lifetime and is read by the click handlers and getOmegaParams
 * long after init. scopeContext bounds the lifetime of every SelfTipSwitchRepo subscription made
 * by the item callbacks.
 */
class BusinessDyHeaderViewSaver @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val dataModel: BusinessHeaderComponentModel,
    private val saverListener: BusinessDyHomeHeaderView.OnSaverListener?,
    private var scopeContext: ScopeContext
) : ConstraintLayout(context, attrs, defStyleAttr), BusinessDyHeaderDeliveryNoSaver.OnDeliveryItemListener,
    SelfItemListener {

    /*------------顶部控件------------*/
    /**
     * 顶部店铺logo
     */
    private lateinit var shopLogo: RoundImageView

    /**
     * 左侧标签
     */
    private lateinit var leftLabelContainer: LabelSaverLayout
    private lateinit var leftLabelContent: LinearLayout

    /**
     * 右侧标签
     */
    private lateinit var rightLabelContainer: LabelSaverLayout
    private lateinit var rightLabelContent: LinearLayout

    /**
     * 店铺名称
     */
    private lateinit var shopNameText: GOTextView

    /**
     * 左侧标签图标
     */
    private lateinit var labelImage: ImageView

    /**
     * 左侧标签文案
     */
    private lateinit var labelText: RichTextView

    /**
     * 右侧标签图标
     */
    private lateinit var rankingIcon: ImageView

    /**
     * 右侧标签文案
     */
    private lateinit var rankingText: RichTextView

    /**
     * 评分区域
     */
    private lateinit var ratingContainer: LinearLayout

    /**
     * 评分列表
     */
    private lateinit var shopRatingContainer: CustomerMaxLinearLayout

    /**
     * 无评分时展示查看更多
     */
    private lateinit var viewMoreText: RFTextView
    /**
     * Shown by bindHeader only when the rating row leads somewhere. setBusinessIsOpen recolours
     * it.
     */
    private lateinit var shopInfoArrow: RFIconView
    /**
     * Nullable and used only through safe calls, so colouring is skipped when the inflated layout
     * has no view with this id.
     */
    private var titleArrow: GOIconView? = null


    /**
     * delivery container
     */
    private lateinit var deliveryPickupContainer: FrameLayout
    /**
     * Stays null when headerData is null at init, which turns the forwarding setters at the bottom
     * into no-ops.
     */
    private var deliveryView: BusinessDyHeaderDeliveryBaseView? = null

    /**
     * Only ever made visible, by bindHeader when surchargeShopLabel has an icon URL. Otherwise it
     * keeps its layout default.
     */
    private lateinit var onTimeIcon: ImageView
    /**
     * Tip taken from the layout and used on BR sites. Its visibility is also one of the guards
     * that stop a second tip in showPunctualityTip.
     */
    private lateinit var punctualityTip: GOTip
    /**
     * These three containers are optional click targets. The init block wires each to
     * onHeaderShopClick only if it exists in the inflated layout.
     */
    private var shopInfoContainer: LinearLayout? = null
    private var shopNameContainer: FrameLayout? = null
    private var ratingFrame: FrameLayout? = null

    /**
     * Reads labels from one of two data shapes. A non-empty superscriptList supplies left (index
     * 0) and right (index 1). Otherwise the separate superscript (left) and rankingInfoV2 (right)
     * fields are used. Each present label is reported through onTopLabelSW, with true for left and
     * false for right, and shopLongTagType or an empty string as its value.
     */
    fun bindLabels() {

        val superscriptList = dataModel.headerData?.superscriptList
        // Also true when headerData itself is null, because the safe call yields null. In that
        // case both legacy fields are null too and both labels are hidden.
        if (superscriptList.isNullOrEmpty()) {
            dataModel.headerData?.superscript?.let { superscript ->
                val value = superscript.comBiLog?.shopLongTagType ?: ""
                saverListener?.onTopLabelSW(true, value)
            }

            dataModel.headerData?.rankingInfoV2?.let { rankingInfo ->
                val value = rankingInfo.comBiLog?.shopLongTagType ?: ""
                saverListener?.onTopLabelSW(false, value)
            }

            // Example: superscript set and rankingInfoV2 null skips the first two branches and
            // lands in the third: left visible, right gone.
            if (dataModel.headerData?.superscript == null && dataModel.headerData?.rankingInfoV2 == null) {
                //都无数据
                leftLabelContainer.visibility = View.GONE
                rightLabelContainer.visibility = View.GONE
            } else if (dataModel.headerData?.superscript != null && dataModel.headerData?.rankingInfoV2 != null) {
                // 都有数据
                leftLabelContainer.setRadius(
                    ResourceUtils.getDimensionPixelSize(RfR.dimen.rf_dimen_40),
                    ResourceUtils.getDimensionPixelSize(RfR.dimen.rf_dimen_40),
                    ResourceUtils.getDimensionPixelSize(RfR.dimen.rf_dimen_0),
                    ResourceUtils.getDimensionPixelSize(RfR.dimen.rf_dimen_40)
                )
                //左侧标签
                dataModel.headerData?.superscript?.let {
                    loadImage(labelImage, it.imgUrl)
                    setRichText(labelText, it.content)
                    if (!it.bgColor.isNullOrEmpty()) {
                        leftLabelContainer.setBgColor(it.bgColor)
                    }
                }

                //排行榜
                dataModel.headerData?.rankingInfoV2?.let {
                    loadImage(rankingIcon, it.icon)
                    setRichText(rankingText, it.desc)
                    if (!it.bgColor.isNullOrEmpty()) {
                        rightLabelContainer.setBgColor(it.bgColor)
                    }
                }
            } else if (dataModel.headerData?.superscript != null) {
                // 左侧标签
                leftLabelContainer.setRadius(
                    ResourceUtils.getDimensionPixelSize(RfR.dimen.rf_dimen_40),
                    ResourceUtils.getDimensionPixelSize(RfR.dimen.rf_dimen_40),
                    ResourceUtils.getDimensionPixelSize(RfR.dimen.rf_dimen_0),
                    ResourceUtils.getDimensionPixelSize(RfR.dimen.rf_dimen_40)
                )
                leftLabelContainer.visibility = View.VISIBLE
                rightLabelContainer.visibility = View.GONE
                // 背景色
                dataModel.headerData?.superscript?.let {
                    if (!it.bgColor.isNullOrEmpty()) {
                        leftLabelContainer.setBgColor(it.bgColor)
                    }
                }

                //文案
                loadImage(labelImage, dataModel.headerData?.superscript?.imgUrl)
                setRichText(labelText, dataModel.headerData?.superscript?.content)
            } else if (dataModel.headerData?.rankingInfoV2 != null) {
                //排行榜
                leftLabelContainer.visibility = View.GONE
                rightLabelContainer.visibility = View.VISIBLE
                // 修改RelativeLayout的layoutParams
                val layoutParams = rightLabelContainer.layoutParams as RelativeLayout.LayoutParams
                layoutParams.leftMargin = 0
                rightLabelContainer.setPadding(
                    0,
                    rightLabelContainer.paddingTop,
                    rightLabelContainer.paddingRight,
                    rightLabelContainer.paddingBottom
                )
                rightLabelContainer.setRadius(
                    ResourceUtils.getDimensionPixelSize(RfR.dimen.rf_dimen_40),
                    ResourceUtils.getDimensionPixelSize(RfR.dimen.rf_dimen_40),
                    ResourceUtils.getDimensionPixelSize(RfR.dimen.rf_dimen_0),
                    ResourceUtils.getDimensionPixelSize(RfR.dimen.rf_dimen_40)
                )
                // Assigning the params back requests a new layout, so the zeroed margin takes
                // effect.
                rightLabelContainer.layoutParams = layoutParams

                //背景色
                dataModel.headerData?.rankingInfoV2?.let {
                    if (!it.bgColor.isNullOrEmpty()) {
                        rightLabelContainer.setBgColor(it.bgColor)
                    }
                }
                //文案
                loadImage(rankingIcon, dataModel.headerData?.rankingInfoV2?.icon)
                setRichText(rankingText, dataModel.headerData?.rankingInfoV2?.desc)
            }
        } else {
            // getOrNull keeps lists shorter than two from throwing, and entries after index 1 are
            // never shown. Example: a one-item list gives right == null, which reaches the
            // left-only branch.
            val left = superscriptList.getOrNull(0)
            val right = superscriptList.getOrNull(1)
            left?.let { item ->
                val value = item.comBiLog?.shopLongTagType ?: ""
                saverListener?.onTopLabelSW(true, value)
            }

            right?.let { item ->
                val value = item.comBiLog?.shopLongTagType ?: ""
                saverListener?.onTopLabelSW(false, value)
            }
            // A null first entry hides both labels, even when a second entry exists.
            if (left == null) {
                leftLabelContainer.visibility = View.GONE
                rightLabelContainer.visibility = View.GONE
            } else if (right != null) {
                leftLabelContainer.visibility = View.VISIBLE
                rightLabelContainer.visibility = View.VISIBLE
                leftLabelContainer.setRadius(
                    ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_40),
                    ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_40),
                    ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_0),
                    ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_40)
                )
                loadImage(labelImage, left.imgUrl)
                setRichText(labelText, left.content)
                loadImage(rankingIcon, right.imgUrl)
                setRichText(rankingText, right.content)
                if (!left.bgColor.isNullOrEmpty()) {
                    leftLabelContainer.setBgColor(left.bgColor)
                }

                if (!right.bgColor.isNullOrEmpty()) {
                    rightLabelContainer.setBgColor(right.bgColor)
                }
            } else {
                leftLabelContainer.visibility = View.VISIBLE
                rightLabelContainer.visibility = View.GONE
                leftLabelContainer.setRadius(
                    ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_40),
                    ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_40),
                    ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_0),
                    ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_40)
                )
                if (!left.bgColor.isNullOrEmpty()) {
                    leftLabelContainer.setBgColor(left.bgColor)
                }
                loadImage(labelImage, left.imgUrl)
                setRichText(labelText, left.content)
            }
        }
    }

    /**
     * Null content leaves the view's text and visibility untouched, so a view hidden in the layout
     * stays hidden. An empty string still makes it visible.
     */
    fun setRichText(rtv: RichTextView, content: String?) {
        if (content != null) {
            rtv.visibility = View.VISIBLE
            rtv.setText(content)
        }
    }

    /**
     * The explicit null check lets Kotlin smart-cast imgUrl to String for the load call. A null or
     * empty URL leaves the view untouched. The same drawable serves as both placeholder and error
     * image.
     */
    fun loadImage(iv: ImageView, imgUrl: String?) {
        if (!StringUtils.isEmpty(imgUrl) && imgUrl != null) {
            iv.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, imgUrl)
                .placeholder(R.drawable.customer_skin_img_business_goods_item_x11)
                .error(R.drawable.customer_skin_img_business_goods_item_x11)
                .into(iv)
        }
    }

    /**
     * Shows the self-service tip at most once. It returns early when the persisted selfTipShown
     * flag is set, when the runtime tip was already built, or when either tip is already visible.
     * The anchor's and this view's screen
     * positions are read so that the tip can be placed relative to this view.
     */
    fun showPunctualityTip(selfView: View) {
        val configStorage = ServiceLocator.getService(AppConfigStorage::class.java)
        val configData: AppConfig = configStorage.data

        if (configData.selfTipShown || tipShown || punctualityTip.visibility == View.VISIBLE || sslTip?.visibility == View.VISIBLE) {
            AppLogger.e(TAG, " business punctualityTip  has been already shown")
            return
        }
        // The show is traced before any flag is written, so every call that passes the guard is
        // reported once.
        BusinessOmegaHelper.traceSelfTipShow(dataModel.headerData?.shopId)
        // Only BR persists the flag at show time. On other sites it is persisted when the user
        // closes the GOTip (see setOnCloseListener in showSslTip). The data is written back on
        // both paths.
        if (GlobalContext.isBrazil() && !configData.selfTipShown) {
            configData.selfTipShown = true
        }
        configStorage.data = configData
        val selfViewLocation = IntArray(2)
        val parentLocation = IntArray(2)
        selfView.getLocationOnScreen(selfViewLocation)
        getLocationOnScreen(parentLocation)

        val xLocation = selfViewLocation[0]
        val yLocation = selfViewLocation[1]

        if (GlobalContext.isBrazil()) {
            // On BR the tip closes itself after 5 seconds: startSelfTipTimer turns 5.0f into 5000
            // ms with 1000 ms ticks.
            layoutPunctualityTip(xLocation, yLocation, parentLocation)
            startSelfTipTimer(5.0f)
        } else {
            showSslTip(xLocation, yLocation, parentLocation)
        }
    }

    /**
     * Tip built at runtime by showSslTip for non-BR sites. It is replaced on every build, and its
     * visibility also feeds the guard in showPunctualityTip.
     */
    private var sslTip: GOTip? = null

    private var tipShown = false

    //self service tip 显示的时候
    fun layoutPunctualityTip(xLocation: Int, yLocation: Int, parentLocation: IntArray) {
        // The tip is made visible first and placed afterwards using its current height.
        punctualityTip.visibility = VISIBLE
        //dynamic layout params for Tip
        val selfTipLayoutParams = punctualityTip.layoutParams as LayoutParams
        // Top margin = anchor y relative to this view minus tip height minus go_dimen_4, which
        // puts the tip's bottom just above the anchor. Example: anchor y 900, this view y 300, tip
        // height 120 gives 900 - 300 - 120 - 4dp = 480 - 4dp.
        selfTipLayoutParams.topMargin = yLocation - parentLocation[1] - punctualityTip.height - ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_4)
        // Horizontal position is the anchor's screen x minus go_dimen_30. The cast requires
        // ConstraintLayout params on the tip.
        selfTipLayoutParams.leftMargin = xLocation - ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_30)
        punctualityTip.layoutParams = selfTipLayoutParams
    }


    /**
     * Every call adds another subscription tied to scopeContext. Repeated true emissions are
     * absorbed by the guard in showPunctualityTip.
     */
    override fun onSelfItemSwitch(seftView: View) {
        RepoFactory.getRepo(SelfTipSwitchRepo::class.java)
            .subscribe(scopeContext, Action1<Boolean> { isOpen ->
                if (isOpen == true) {
                    showPunctualityTip(seftView)
                }
            })
    }

    /**
     * Both map callbacks only relay to saverListener and do nothing when it is null.
     */
    override fun onPickUpMapSwitch() {
        saverListener?.onShopPickUpMapSW()
    }

    override fun onPickUpMapClick() {
        saverListener?.onShopPickUpMapCK()
    }

    fun showSslTip(xLocation: Int, yLocation: Int, parentLocation: IntArray) {
        if (tipShown) {
            tipShown = true
            return
        }
        tipShown = true

        // Any earlier runtime tip is detached from its parent before a new one is created, so at
        // most one sslTip is attached to the view tree.
        if (sslTip != null) {
            val parent = sslTip!!.parent
            if (parent != null && parent is ViewGroup) {
                parent.removeView(sslTip)
            }
            sslTip = null
        }

        sslTip = GOTip(context)
        // The horizontal position comes from GOTip's left offset (anchor screen x minus
        // go_dimen_30), not from the layout margin.
        sslTip?.setOffsetLeft(xLocation.toFloat() - ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_30))
        sslTip?.setText(ResourceUtils.getString(R.string.FoodC_SSL_fSYJ_LaZT))
        sslTip?.setArrowLocation(1)
        sslTip?.setArrowPointingDirection(1)

        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // The tip is pinned to this view's top-left corner, so topMargin alone decides its
        // vertical position.
        layoutParams.leftToLeft = LayoutParams.PARENT_ID
        layoutParams.topToTop = LayoutParams.PARENT_ID
        sslTip?.layoutParams = layoutParams
        // Closing the tip persists selfTipShown, so later calls to showPunctualityTip return at
        // the guard.
        sslTip?.setOnCloseListener {
            val configStorage = ServiceLocator.getService(AppConfigStorage::class.java)
            val configData: AppConfig = configStorage.data
            if (!configData.selfTipShown) {
                configData.selfTipShown = true
            }

            configStorage.data = configData
        }

        addView(sslTip)
        // The tip's height is unknown until it has been measured. The real top margin is therefore
        // set in a global-layout pass once the height is positive.
        val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (sslTip != null && sslTip?.height ?: 0 > 0) {
                    // The listener removes itself on its first pass with a measured height.
                    // Otherwise the layout change it causes would trigger it again.
                    sslTip?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    val sslTipLayoutParams = sslTip?.layoutParams as LayoutParams
                    // y locations
                    sslTipLayoutParams.topMargin = (yLocation - parentLocation[1]) - (sslTip?.height ?: 0) - ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_4)
                    sslTipLayoutParams.marginStart = ResourceUtils.getDimensionPixelSize(GoR.dimen.go_dimen_30)
                    sslTip?.layoutParams = sslTipLayoutParams
                }
            }
        }
        sslTip?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    //reviews view
    private var reviewsView: BusinessReviewsEntryView? = null

    /**
     * Called only outside BR. A missing business_reviews_view leaves reviewsView null, and both
     * setup calls are skipped.
     */
    fun initReviewsView() {
        reviewsView = findViewById(R.id.business_reviews_view)
        reviewsView?.setSaverListener(saverListener)
        reviewsView?.setContentData(dataModel)
    }

    /**
     * Chooses the BR or default delivery/pickup implementation. This view registers itself as both
     * self-item and delivery-item listener, so the tip callbacks come back here.
     */
    fun initDeliveryView() {
        if (dataModel.headerData == null) return
        deliveryView = if (GlobalContext.isBrazil()) {
            BusinessDyHeaderDeliveryAndPickUpBr(context, null)
        } else {
            BusinessDyHeaderDeliveryAndPickUp(context, null)
        }

        deliveryPickupContainer.addView(deliveryView)
        deliveryView?.setOnSelfItemListener(this)
        deliveryView?.setDeliveryItemListener(this)
        deliveryView?.setSaverListener(saverListener)
        // Listeners are set before the data, so any callback the sub-view raises while binding
        // already has a receiver.
        deliveryView?.setContentData(scopeContext, dataModel)
    }

    /**
     * Takes the model as a parameter, which shadows the field. The init block passes the
     * constructor model.
     */
    fun bindHeader(dataModel: BusinessHeaderComponentModel) {
        //设置Logo
        if (StringUtils.isEmpty(dataModel.headerData?.logo)) {
            shopLogo.visibility = View.GONE
        } else {
            shopLogo.visibility = View.VISIBLE
            dataModel.headerData?.logo?.let {
                FlyImageLoader.loadImage(context, it)
                    .placeholder(R.drawable.customer_home_placeholder_shop_logo_bg_img)
                    .into(shopLogo)
            }
        }

        dataModel.headerData?.surchargeShopLabel?.iconUrl?.let {
            onTimeIcon.visibility = VISIBLE
            FlyImageLoader.loadImage(context, it)
                .into(onTimeIcon)
        }

        dataModel.headerData?.shopName?.let {
            shopNameText.text = it
            // Title exposure is reported only when a shop name exists.
            saverListener?.onHeaderShopExposure(BusinessHeaderComponentModel.BusinessDetailEntranceType.EntranceTypeTitle)
        }

        // Rating views are appended without removing existing children, so the rating container is
        // expected to start empty.
        if (dataModel.headerData?.rating != null && (dataModel.headerData?.rating?.size ?: 0) > 0) {
            shopRatingContainer.visibility = VISIBLE
            viewMoreText.visibility = GONE
            val list = dataModel.headerData?.rating
            if (list != null) {
                //设置评分列表
                if (!GlobalContext.isBrazil() && dataModel.headerData.hasRatingScore() && list.size > 1) {
                    setSSLRatingView(list)
                } else {
                    setBrRatingView(list)
                }
                // Reviews exposure is sent only when ratings exist. The view-more path sends
                // nothing.
                saverListener?.onHeaderReviewsExposure(getOmegaParams())
            }
        } else {//显示查看评论
            shopRatingContainer.visibility = GONE
            viewMoreText.visibility = VISIBLE
            viewMoreText.text = ResourceUtils.getString(R.string.FoodC_cash_RpHE_OCoz)
        }

        // The arrow shows when the evaluation entrance is available or when there are no ratings,
        // that is, whenever the rating row leads to a page.
        if ((dataModel.headerData?.checkEvaluationEntrance() == true) || (dataModel.headerData?.isRatingEmpty() == true)) {
            shopInfoArrow.visibility = VISIBLE
        } else {
            shopInfoArrow.visibility = GONE
        }
    }

    /**
     * Adds one BusinessRatingItemView per non-null entry, in list order. Null entries are skipped
     * and get no view.
     */
    private fun setBrRatingView(list: MutableList<BusinessHeaderComponentModel.RatingModel?>) {
        list.forEachIndexed { index, ratingModel ->
            ratingModel?.let {
                // indexOf returns the first equal element's position. This matches the loop
                // position when entries are distinct.
                ratingModel.index = list.indexOf(ratingModel)
                val scoreView = BusinessRatingItemView(
                    context,
                    null,
                    0,
                    ratingModel
                )

                shopRatingContainer.addView(scoreView)
            }
        }
    }

    /**
     * Puts non-star ratings (dataStyle other than 1, null entries included) before star ratings
     * (dataStyle == 1). Example: [starA, friendB, friendC] becomes [friendB, friendC, starA] with
     * indices 0, 1, 2.
     */
    private fun setSSLRatingView(list: MutableList<BusinessHeaderComponentModel.RatingModel?>) {
        val friendList: MutableList<BusinessHeaderComponentModel.RatingModel?> = mutableListOf()
        val starList: MutableList<BusinessHeaderComponentModel.RatingModel?> = mutableListOf()
        list.forEach {
            val isStarType = it?.dataStyle == 1
            if (isStarType) {
                starList.add(it)
            } else {
                friendList.add(it)
            }
        }

        // sorted friends first then stars
        val sortedList = friendList.plus(starList)

        // ssl , friend first
        val hasScoreMap = mutableMapOf<BusinessRatingItemView, Boolean>()
        sortedList.forEach {
            it?.let {
                it.index = sortedList.indexOf(it)
                val scoreView = BusinessRatingItemView(
                    context,
                    null,
                    0,
                    it
                )
                hasScoreMap[scoreView] = (it.dataStyle == 1)
            }
        }

        //相当于weight=1的layout
        val friendLayout = LinearLayout(context)
        // Zero width with weight 1 makes friendLayout take the width left over by the star views,
        // which follow it in the container.
        val friendLayoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
        }
        friendLayout.layoutParams = friendLayoutParams
        shopRatingContainer.addView(friendLayout)

        // 星级直接加入评分列表，其余加入 friendLayout
        hasScoreMap.forEach {
            if (it.value) {
                shopRatingContainer.addView(it.key)
            } else {
                friendLayout.addView(it.key)
            }
        }
    }

    /**
     * Same handling as onSelfItemSwitch: each call subscribes again, and only a true emission
     * shows the tip.
     */
    override fun onDeliveryItemSw(view: View) {
        RepoFactory.getRepo(SelfTipSwitchRepo::class.java).subscribe(
            scopeContext
        ) { isOpen ->
            if (isOpen == true) {
                showPunctualityTip(view)
            }
        }
    }


    companion object {
        const val TAG = "BusinessDyHeaderViewSaver"
    }

    /**
     * Cancelling first stops a pending onFinish from running again. The persisted selfTipShown
     * flag is left unchanged, so a hidden tip does not return.
     */
    fun dismissTips() {
        dismissTimer?.cancel()
        punctualityTip.visibility = GONE
        sslTip?.visibility = GONE
    }

    /**
     * Open shops use the primary content colour. shopInfoArrow gets it only when ratings are empty
     * and is grey otherwise. Closed shops colour name and both arrows secondary.
     */
    fun setBusinessIsOpen(isOpen: Boolean) {
        if (isOpen) {
            val goAliasColorContentPrimaryId = GoR.color.go_alias_color_content_primary
            shopNameText.setTextColor(ResourceUtils.getColor(goAliasColorContentPrimaryId))
            if (dataModel.headerData?.isRatingEmpty() == true) {
                shopInfoArrow.setTextColor(ResourceUtils.getColor(goAliasColorContentPrimaryId))
            } else {
                shopInfoArrow.setTextColor(ResourceUtils.getColor(GoR.color.go_color_grey_05))
            }
            titleArrow?.setTextColor(ResourceUtils.getColor(goAliasColorContentPrimaryId))
        } else {
            val goAliasColorContentSecondary = GoR.color.go_alias_color_content_secondary
            shopNameText.setTextColor(ResourceUtils.getColor(goAliasColorContentSecondary))
            shopInfoArrow.setTextColor(ResourceUtils.getColor(goAliasColorContentSecondary))
            titleArrow?.setTextColor(ResourceUtils.getColor(goAliasColorContentSecondary))
        }
    }

    /**--------------countDown----------------*/
    /**
     * self timer
     */
    private var dismissTimer: CountDownTimer? = null

    /**
     * Any running timer is cancelled first, so a restart replaces it. A zero or negative time only
     * cancels. Seconds become milliseconds, for example 2.5f gives 2500 ms.
     */
    fun startSelfTipTimer(totalTime: Float) {
        dismissTimer?.cancel()

        if (totalTime <= 0f) {
            return
        }

        dismissTimer = SelfTipDismissTimer((totalTime * 1000).toLong(), 1000)
        dismissTimer?.start()
    }

    /**
     * An inner class, so onFinish can call the enclosing view's dismissTips. A running timer
     * therefore keeps this view referenced.
     */
    inner class SelfTipDismissTimer(val totalTime: Long, val intervalTIme: Long) :
        CountDownTimer(totalTime, intervalTIme) {

        override fun onFinish() {
            AppLogger.e(TAG, "SelfTipDismissTimer onFinish")
            dismissTips()
        }

        override fun onTick(millisUntilFinished: Long) {
            AppLogger.e(TAG, "SelfTipDismissTimer onTick")
        }

    }

    /**
     * Kotlin runs property initializers and init blocks in textual order. All fields above are set
     * before this block, so moving a declaration such as reviewsView below it would reset it to
     * null after init.
     */
    init {

        // Both branches attach the inflated layout to this view. Every lookup below must happen
        // before the bind calls, which read the lateinit fields and would throw
        // UninitializedPropertyAccessException otherwise.
        val view: View = if (GlobalContext.isBrazil()) {
            ViewPreloadManager.inflate(
                R.layout.customer_business_header_saver_layout_br,
                this,
                true
            )
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.customer_business_header_saver_layout, this, true)
        }

        shopLogo = view.findViewById(R.id.customer_iv_business_shop)

        leftLabelContainer = view.findViewById(R.id.ll_label_left_container)
        leftLabelContent = view.findViewById(R.id.ll_label_left_content_container)
        rightLabelContainer = view.findViewById(R.id.ll_label_right_container)
        rightLabelContent = view.findViewById(R.id.ll_label_right_content_container)

        shopNameText = view.findViewById(R.id.rtv_business_shop_name)

        labelImage = view.findViewById(R.id.iv_label)
        labelText = view.findViewById(R.id.rtv_label)
        rankingIcon = view.findViewById(R.id.iv_ranking_info)
        rankingText = view.findViewById(R.id.rtv_ranking_info)

        ratingContainer = view.findViewById(R.id.ll_rating_container)
        shopRatingContainer = view.findViewById(R.id.ll_shop_rating_container)
        viewMoreText = view.findViewById(R.id.rtv_view_more)
        shopInfoArrow = view.findViewById(R.id.shop_info_arrow)
        titleArrow = view.findViewById(R.id.rtv_business_title_arrow)
        deliveryPickupContainer = view.findViewById(R.id.business_delivery_pickup_container)
        onTimeIcon = view.findViewById(R.id.customer_iv_ontime)
        punctualityTip = view.findViewById(R.id.customer_self_tip)
        shopInfoContainer = view.findViewById(R.id.customer_ll_business_shop)
        shopNameContainer = view.findViewById(R.id.customer_fl_shop_name)
        ratingFrame = view.findViewById(R.id.fl_rating_container)
        // Caps the rating list at the screen width minus 120dp.
        shopRatingContainer.setMaxWidth(CustomerSystemUtil.getScreenWidth(view.context) - DisplayUtils.dip2px(view.context, 120f))
        shopInfoContainer?.setOnClickListener {
            saverListener?.onHeaderShopClick(
                BusinessHeaderComponentModel.BusinessDetailTab.BusinessDetail,
                BusinessHeaderComponentModel.BusinessDetailEntranceType.EntranceTypeIcon,
                null
            )
        }

        shopNameContainer?.setOnClickListener {
            saverListener?.onHeaderShopClick(
                BusinessHeaderComponentModel.BusinessDetailTab.BusinessDetail,
                BusinessHeaderComponentModel.BusinessDetailEntranceType.EntranceTypeTitle,
                null
            )
        }

        viewMoreText.setOnClickListener {
            saverListener?.onHeaderShopClick(
                BusinessHeaderComponentModel.BusinessDetailTab.BusinessDetail,
                BusinessHeaderComponentModel.BusinessDetailEntranceType.EntranceTypeMore,
                null
            )
        }

        // The target is chosen at click time, so it reflects the model's current state.
        ratingFrame?.setOnClickListener {
            // 评分不为空，并且可以跳转时，跳转评价详情页
            if (dataModel.headerData?.isRatingEmpty() == false && dataModel.headerData?.checkEvaluationEntrance() == true) {
                saverListener?.onHeaderShopClick(
                    BusinessHeaderComponentModel.BusinessDetailTab.BusinessEvaluate,
                    null,
                    getOmegaParams()
                )
            } else { // 否则跳转商铺信息页
                saverListener?.onHeaderShopClick(
                    BusinessHeaderComponentModel.BusinessDetailTab.BusinessDetail,
                    BusinessHeaderComponentModel.BusinessDetailEntranceType.EntranceTypeMore,
                    null
                )
            }
        }

        // 首先绑定labels
        bindLabels()
        // delivery view
        initDeliveryView()
        // 头部信息
        bindHeader(dataModel)

        // 非BR站点显示评论入口
        if (!GlobalContext.isBrazil()) {
            initReviewsView()
        }
    }

    /**
     * Builds the tracking map for the reviews exposure and the evaluate click. A missing
     * evaluationEntrance gives rate and rate_count as empty strings and is_could_click as 0.
     * entrance_type is always 1.
     */
    private fun getOmegaParams(): MutableMap<String, Any> {
        val params = HashMap<String, Any>()
        val evaluationEntrance = dataModel.headerData?.evaluationEntrance

        val score = evaluationEntrance?.score ?: ""
        params["rate"] = score

        val count = evaluationEntrance?.count ?: ""
        params["rate_count"] = count

        val isCouldClick = evaluationEntrance?.isEntrance ?: 0
        params["is_could_click"] = isCouldClick

        val entranceType = 1
        params["entrance_type"] = entranceType

        return params
    }

    /*************************delivery view方法转发**********************************/
    public fun setStatusCountDownTextAndBg(formatText: String, time: Long, countdownId: String) {
        // These forwarders do nothing while deliveryView is null, which is the case when
        // headerData was null at init.
        deliveryView?.setStatusCountDownTextAndBg(formatText, time, countdownId)
    }

    /**
     * Forwards the status text to the delivery sub-view.
     */
    public fun setStatusText(text: String) {
        deliveryView?.setStatusText(text)
    }

    /**
     * Forwards visibility to the delivery sub-view's status view only. This view's own visibility
     * is unchanged.
     */
    public fun setStatusViewVisibility(visibility: Int) {
        deliveryView?.setStatusViewVisibility(visibility)
    }
}
