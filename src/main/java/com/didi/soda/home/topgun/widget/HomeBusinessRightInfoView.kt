/*
 * Fills the right-hand info column of a home business card from a HomeBusinessInfoRvModel: shop
 * name, rating and fulfillment rows, activity tips, recommendation tags and a map button. bind is
 * the entry point. It inflates the layout once and calls initView to cache the children. It then
 * runs each bind step in a fixed order and registers a one-shot pre-draw listener that reports
 * measured line counts through BusinessLogicInterface. handleRecTags runs after bindActivityTips and
 * sets the tip view's max lines. The cornerRadii getter gives the tip and rec tag chips the same
 * rounding.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.app.nova.skeleton.image.ImageRequestListener
import com.didi.go_design.R
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.rpc.entity.RecTagInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.RecTagTrackEntity
import com.didi.soda.customer.foundation.util.CollectionUtils
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.CustomerFixLineHeightTextView
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.tagview.CustomerFlowItemView
import com.didi.soda.home.topgun.model.ShopCardLineCounts
import flowitem.DishItemView

class HomeBusinessRightInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These view references stay null until initView runs on the first bind, so every access uses
     * safe calls and does nothing before inflation.
     */
    var mShopNameView: CustomerFixLineHeightTextView? = null
    var mRatingContainer: FlexibleFlowLayout? = null
    var mFulfillmentContainer: FlexibleFlowLayout? = null
    var mRecTagContainer: RecTagContainerView? = null
    var mActivityTipView: FlexibleFlowLayout? = null
    private var mNavLayout: LinearLayout? = null
    private var mNavImageView: ImageView? = null

    /**
     * Rebinding a recycled view reuses the existing children instead of inflating a second copy
     * into this layout.
     */
    private var inflated = false
    private var lineCountListener: ViewTreeObserver.OnPreDrawListener? = null

    /**
     * One radius value fills all eight entries of cornerRadii.
     */
    val tagRadius = DimenUtil.getDimension(R.dimen.go_radius_12)
    var viewWidth = 0

    /**
     * The getter builds a new array on every read, so no caller shares an instance with another.
     */
    val cornerRadii: FloatArray
        get() = floatArrayOf(tagRadius, tagRadius, tagRadius, tagRadius, tagRadius, tagRadius, tagRadius, tagRadius)

    init {
        // The default params are full width with wrap-content height; a parent may replace them
        // when it adds the view.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The style argument is ignored, so every bind uses the same layout.
     */
    fun getLayoutRes(sslShopTagStyle: Int): Int {
        return CustomerR.layout.customer_right_info_business_v1
    }

    /**
     * This must run after inflation, because the ids are looked up among this view's own children.
     */
    fun initView() {
        mShopNameView = findViewById(CustomerR.id.customer_tv_home_business_name)
        mRatingContainer = findViewById(CustomerR.id.customer_ffl_cate_info_container)
        mFulfillmentContainer = findViewById(CustomerR.id.customer_ffl_delivery_desc_container)
        mRecTagContainer = findViewById(CustomerR.id.customer_hs_home_rec_tag_container)
        mActivityTipView = findViewById(CustomerR.id.customer_ffl_home_business_act_tip)
        mNavLayout = findViewById(CustomerR.id.customer_ll_home_business_nav)
        mNavImageView = findViewById(CustomerR.id.customer_iv_home_business_nav)
    }

    // Total rendered lines: shop name lines + activity tip lines + one each for ratings, fulfillment and rec tags when present
    fun calcLineCounts(rvModel: HomeBusinessInfoRvModel): ShopCardLineCounts {
        // Without a text view this counts 0 lines. Example: name 2 lines, tips 1 line, ratings
        // present, no fulfillment, rec tags present gives 2+1+1+0+1 = 5, returned as (5, 2, 1).
        var shopNameLines = 0
        if (mShopNameView?.getLineCount() != null) {
            shopNameLines = mShopNameView?.getLineCount() as Int
        }
        var actLines = 0
        if (mActivityTipView?.getLineCounts() != null) {
            actLines = mActivityTipView?.getLineCounts() as Int
        }
        // isNullOrEmpty already covers null. Ratings, fulfillment and rec tags each add at most
        // one line, whatever their item count.
        val ratingLines = if (rvModel.mRating != null && !rvModel.mRating.isNullOrEmpty()) {
            1
        } else 0
        val fullfillmentLines = if (rvModel.mFulfillment != null && !rvModel.mFulfillment.isNullOrEmpty()) 1 else 0
        val recTagLine = if (!CollectionUtils.isEmpty(rvModel.recLabels)) 1 else 0
        val realLine = shopNameLines + actLines + ratingLines + fullfillmentLines + recTagLine

        // The arguments are passed in the order total, shop name lines, activity tip lines.
        return ShopCardLineCounts(realLine, shopNameLines, actLines)
    }


    fun bind(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        // The layout is inflated with attachToRoot true, so its views become direct children of
        // this ConstraintLayout.
        if (!inflated) {
            val layoutRes = getLayoutRes(rvModel.mSslShopTagStyle)
            LayoutInflater.from(getContext()).inflate(layoutRes, this, true)
            initView()
            inflated = true
        }
        // handleRecTags must follow bindActivityTips, because it overrides the tip view's max
        // lines.
        bindShopName(rvModel)
        bindRatings(rvModel, logicInterface)
        bindFulfillment(rvModel, logicInterface)
        bindActivityTips(rvModel)
        handleRecTags(rvModel, logicInterface)
        setBusinessNavLayout(rvModel)
        // Line counts are only valid after layout, so they are read at pre-draw. The listener
        // removes itself first so it fires once, and each bind replaces one still pending.
        // Returning true lets the frame draw.
        lineCountListener?.let { viewTreeObserver.removeOnPreDrawListener(it) }
        val listener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)
                logicInterface?.onRealLineCountsSw(rvModel, calcLineCounts(rvModel))

                return true
            }
        }
        lineCountListener = listener
        viewTreeObserver.addOnPreDrawListener(listener)
    }

    private fun bindShopName(rvModel: HomeBusinessInfoRvModel) {
        // A null or empty name becomes an empty string, and the name view is always shown.
        var shopName = rvModel.mShopName
        if (shopName == null || shopName.isEmpty()) {
            shopName = ""
        } else {
            shopName = rvModel.mShopName
        }
        mShopNameView?.setCustomText(shopName)
        mShopNameView?.setVisibility(View.VISIBLE)
        // A non-positive value falls back to one line, so 0 gives 1 and 3 gives 3.
        val shopNameMaxLine = rvModel.shopNameTitleLine
        if (shopNameMaxLine > 0) {
            mShopNameView?.setMaxLines(shopNameMaxLine)
        } else {
            mShopNameView?.setMaxLines(1)
        }
    }

    fun bindRatings(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        // When ratings exist, each item is built by the DishItemView factory, and tapping the row
        // passes the whole model to onItemClick.
        if (null == rvModel.mRating || rvModel.mRating.isNullOrEmpty()) {
            mRatingContainer?.setVisibility(View.GONE)
        } else {
            mRatingContainer?.setVisibility(View.VISIBLE)
            mRatingContainer?.bindData(rvModel.mRating) {
                DishItemView(it)
            }
            mRatingContainer?.setOnClickListener {
                logicInterface?.onItemClick(rvModel)
            }
        }
    }

    fun bindFulfillment(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        // This follows the same show, bind and click pattern as the ratings row.
        if (null == rvModel.mFulfillment || rvModel.mFulfillment.isNullOrEmpty()) {
            mFulfillmentContainer?.setVisibility(View.GONE)
        } else {
            mFulfillmentContainer?.setVisibility(View.VISIBLE)
            mFulfillmentContainer?.bindData(rvModel.mFulfillment) {
                DishItemView(it)
            }
            mFulfillmentContainer?.setOnClickListener {
                logicInterface?.onItemClick(rvModel)
            }
        }
    }

    private fun bindActivityTips(rvModel: HomeBusinessInfoRvModel) {
        if (!CollectionUtils.isEmpty(rvModel.mTags)) {
            mActivityTipView?.setVisibility(View.VISIBLE)
            // A null shop id is passed as an empty string.
            mActivityTipView?.setLowestPriceAnimationABTest(rvModel.mLowestPriceABTest, rvModel.mShopId ?: "")
            mActivityTipView?.bindData(rvModel.mTags) {
                // Tip chips use the same cornerRadii as the rec tags.
                CustomerFlowItemView(it, tagCornerRadii = cornerRadii)
            }
        } else {
            mActivityTipView?.setVisibility(View.GONE)
        }
    }

    fun handleRecTags(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        if (!CollectionUtils.isEmpty(rvModel.recLabels)) {
            val actContainerWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_290)
            // The tags get the screen width minus two fixed dimensions. For example, a 1080 px
            // screen with dimensions of 200 and 600 px leaves 280 px.
            val rtMaxWidth = CustomerSystemUtil.getScreenWidth(getContext()) - ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_84) - actContainerWidth
            mRecTagContainer?.setVisibility(View.VISIBLE)
            // The listener forwards tag clicks and the shown tag list to the logic interface; the
            // last argument is a further fixed size given to the container.
            mRecTagContainer?.setData(rtMaxWidth, rvModel.recLabels, object : RecTagContainerView.TagListener {
                override fun onTagClick(entity: RecTagInfoEntity) {
                    logicInterface?.onRecTagClick(entity)
                }

                override fun onTagContainerSw(tags: List<RecTagTrackEntity>) {
                    logicInterface?.onTagContainerSw(rvModel, tags)
                }
            }, cornerRadii, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24))
            // When rec tags take a row, tips are capped at one line; without rec tags they may use
            // two.
            mActivityTipView?.setMaxLines(1)
        } else {
            mRecTagContainer?.setVisibility(View.GONE)
            mActivityTipView?.setMaxLines(2)
        }
    }

    private fun setBusinessNavLayout(rvModel: HomeBusinessInfoRvModel?) {
        val mapButton = rvModel?.mapButton
        // A null or empty icon hides the map button entirely.
        if (!TextUtils.isEmpty(mapButton?.icon)) {
            mNavLayout?.setOnClickListener(null)
            FlyImageLoader.loadImage(context, mapButton?.icon)
                .dontAnimate()
                .listener(object : ImageRequestListener<Any> {
                    // A load failure hides the button again after it was shown.
                    override fun onException(e: Exception?, isFirstResource: Boolean): Boolean {
                        mNavLayout?.setVisibility(View.GONE)
                        return false
                    }

                    // The click handler is attached only once the icon has loaded. It records the
                    // click and opens the url only when the url is non-empty.
                    override fun onResourceReady(resource: Any?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        mNavLayout?.setVisibility(View.VISIBLE)
                        mNavLayout?.setOnClickListener {
                            HomeOmegaHelper.getInstance().trackMapButtonClick(rvModel)
                            if (!TextUtils.isEmpty(mapButton?.url)) {
                                SchemeHelper.dispatch(mapButton?.url)
                            }
                        }
                        return false
                    }
                }
                ).into(mNavImageView)
            // The button is shown before the load finishes, and the failure callback may hide it
            // later.
            mNavLayout?.setVisibility(View.VISIBLE)
        } else {
            mNavLayout?.setVisibility(View.GONE)
        }
    }
}
