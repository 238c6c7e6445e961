/*
 * Renders one business card in a home feed: a rounded logo with optional ad, honor and shop tags,
 * a shop name with an icon glyph and card tags, a merged rating and delivery row, recommendation
 * labels, coupon tags, a recommendation-info tag and a horizontally scrolling dish row. The
 * constructor inflates the layout, caches child views and sets up the dish list inside a
 * horizontal pull-to-load container. applyCompactStyle swaps in smaller sizes and must run before
 * bind, which reads the values it sets. bind fills each section from one HomeBusinessInfoRvModel
 * and forwards clicks, exposures and load-more events to the optional BusinessLogicInterface.
 */
package com.didi.soda.home.topgun.widget.dish

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.app.nova.support.util.DisplayUtils
import com.didi.rfusion.utils.RFFontUtils
import com.didi.soda.customer.R
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.blocks.widget.binder.scroller.BusinessBinderLogic
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.foundation.rpc.entity.RecTagInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.RecTagTrackEntity
import com.didi.soda.customer.foundation.util.CollectionUtils
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.StringUtils
import com.didi.soda.customer.foundation.util.CustomTypefaceSpan
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.customer.widget.CouponTagFlowLayoutViewV2
import com.didi.soda.customer.widget.CustomerFixLineHeightTextView
import com.didi.soda.customer.widget.business.HomeBusinessTagView
import com.didi.soda.customer.widget.extra.CustomerShadowConstraintLayout
import com.didi.soda.customer.widget.home.ImageRichTextTagView
import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.BusinessCardTagView
import com.didi.soda.home.topgun.widget.BusinessCardViewHelper
import com.didi.soda.home.topgun.widget.HomeBusinessGoGrid
import com.didi.soda.home.topgun.widget.HorizontalRecyclerView
import com.didi.soda.home.topgun.widget.RecTagContainerView
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener

/**
 * Each bind replaces the dish adapter, click listeners and refresh footer from the previous
 * binding, so one instance can be bound again to a different model.
 */
class HomeBusinessWithDishOldItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var mLogoView: ImageView
    private lateinit var mNameView: CustomerFixLineHeightTextView
    private lateinit var mCategoryGrid: HomeBusinessGoGrid
    private lateinit var mRecTagContainer: RecTagContainerView
    private lateinit var mActivityTagLayout: CouponTagFlowLayoutViewV2
    private lateinit var mHonorIcon: ImageView
    private lateinit var mRecInfoTag: ImageRichTextTagView
    private lateinit var mShopTag: HomeBusinessTagView
    private lateinit var mShadowContainer: CustomerShadowConstraintLayout
    private lateinit var mDishRecyclerView: HorizontalRecyclerView
    private lateinit var mRootLayout: ConstraintLayout
    private lateinit var mRefreshLayout: SmartRefreshHorizontal
    private lateinit var mTailView: View
    private lateinit var mRefreshContainer: FrameLayout
    private lateinit var mRightContainer: ConstraintLayout
    private lateinit var mAdTagView: TextView
    private lateinit var mTagContainer: RelativeLayout
    private lateinit var mCardTag: BusinessCardTagView
    private lateinit var mCardRightTag: BusinessCardTagView
    /**
     * Logo corner radius in px. It is 14dp by default and 10dp after applyCompactStyle, and bind
     * reads it when it builds the logo transformation.
     */
    private var mCornerRadius: Int = 0
    /**
     * Shown while the logo loads and when the load fails. applyCompactStyle rebuilds it with a
     * different drawable and radius.
     */
    private var mPlaceholder: Drawable? = null
    /**
     * Width budget passed to the coupon tag layout and the rating grid. It comes from
     * calcContentWidth(false) at construction and from calcContentWidth(true) in compact mode.
     */
    private var mAvailableWidth: Int = 0
    /**
     * Corner type passed to the honor icon transformation.
     */
    private var mCornerType = RoundedCornersTransformation.CornerType.ALL
    /**
     * Replaced with a fresh adapter on every bind whose model has dishes.
     */
    private var mDishAdapter: BusinessDishItemAdapter? = null

    /**
     * Set only by applyCompactStyle. handleRecTags uses it to choose between the 76 and 140 logo
     * dimensions when it sizes the label row.
     */
    private var compact: Boolean = false

    init {
        // Layout params are set before inflating, so the card spans the parent's width and wraps
        // its height even when it is created in code.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Inflating with attachToRoot true adds the layout's children directly under this
        // ConstraintLayout, which is why the findViewById calls below resolve on this view.
        LayoutInflater.from(context).inflate(R.layout.customer_binder_home_business_dish_old, this, true)

        mLogoView = findViewById(R.id.customer_iv_home_business_bg_img)

        mNameView = findViewById(R.id.customer_tv_home_business_name)

        mCategoryGrid = findViewById(R.id.customer_hs_cate_info_container)

        mRecTagContainer = findViewById(R.id.customer_hs_rec_tag_container)

        mActivityTagLayout = findViewById(R.id.customer_nfl_home_business_act_tip)

        mHonorIcon = findViewById(R.id.customer_iv_home_business_honor_img)

        mRecInfoTag = findViewById(R.id.customer_custom_img_rich_text_tag)

        mShopTag = findViewById(R.id.customer_tv_home_business_tag)

        mShadowContainer = findViewById(R.id.customer_business_shadow_container)

        mDishRecyclerView = findViewById(R.id.customer_business_rv_dish_container)

        mRootLayout = findViewById(R.id.customer_business_root)

        mRefreshLayout = findViewById(R.id.customer_business_rv_smart_refresh_layout)
        mTailView = findViewById(R.id.customer_business_rv_smart_refresh_tail)

        mRefreshContainer = findViewById(R.id.customer_business_rv_smart_refresh_container)

        mRightContainer = findViewById(R.id.customer_business_item_right_container)

        mAdTagView = findViewById(R.id.customer_business_img_ad_tag)

        mTagContainer = findViewById(R.id.customer_view_ll_container)

        mCardTag = findViewById(R.id.customer_iv_home_business_card_tag)

        mCardRightTag = findViewById(R.id.customer_iv_home_business_card_right_tag)

        // Default 14dp radius, the same radius the placeholder below is rounded with.
        mCornerRadius = DisplayUtils.dip2px(getContext(), 14f)

        // Placeholder is rounded at 14dp and sized go_dimen_140 on both sides.
        mPlaceholder = DrawableUtils.getRoundedDrawable(getContext(),
                R.drawable.customer_skin_img_business_logo_x11, DisplayUtils.dip2px(getContext(), 14f),
                context.resources.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_140),
                context.resources.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_140))

        // Dishes are laid out in a single horizontal row.
        mDishRecyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        mDishRecyclerView.addItemDecoration(DishItemSpaceDecoration())

        // Refresh is off and load-more is on, so only dragging the dish row past its end engages
        // the footer. Overscroll drag and bounce let that drag happen.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setEnableOverScrollDrag(true)
        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.setEnableOverScrollBounce(true)

        // Initial width budget uses the full-size logo; applyCompactStyle recomputes it.
        mAvailableWidth = calcContentWidth(false)

        // Ad tag placement is set once here from the root and logo views. bind only changes the
        // tag's text, style and visibility.
        BusinessCardViewHelper.layoutAdTag(mRootLayout, mLogoView, mAdTagView)
    }

    /**
     * Switches the card to its compact variant by changing the radius, placeholder, logo size,
     * margins and width budget that bind reads. It must be called before bind to affect that
     * binding; calling it again reapplies the same values.
     */
    fun applyCompactStyle() {
        compact = true

        mShadowContainer.setShadowAlpha(0.04f)

        mCornerRadius = DisplayUtils.dip2px(getContext(), 10f)

        mPlaceholder = DrawableUtils.getRoundedDrawable(getContext(),
                R.drawable.customer_img_business_logo_placeholder,
                DisplayUtils.dip2px(getContext(), 24f))

        // Shrinks the logo to rf_dimen_76, the logo width that calcContentWidth(true) subtracts.
        mLogoView.layoutParams?.apply {
            width = DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_76)
            height = DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_76)
        }

        (mCategoryGrid.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_6)
        }

        (mActivityTagLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_14)
        }

        // Keeps the right column at least as tall as the 76 logo.
        mRightContainer.minHeight = DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_76)

        // bind later shows or hides the ad tag again according to the model's ad content.
        mAdTagView.visibility = View.VISIBLE

        // Recomputed last, using the 76 logo width of the compact layout.
        mAvailableWidth = calcContentWidth(true)

    }

    /**
     * Fills every section from rvModel. scopeContext is used only for the recommendation-info link
     * route, and logicInterface receives every click, exposure and load-more event.
     */
    fun bind(scopeContext: ScopeContext?, rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        // 背景图片
        FlyImageLoader.loadImage(context, rvModel.mLogo)
                .placeholder(mPlaceholder)
                .error(mPlaceholder)
                .transform(RoundedCornersTransformation(context, mCornerRadius, 0, RoundedCornersTransformation.CornerType.ALL, true))
                .into(mLogoView)

        // Ad tag
        if (rvModel.mAdTag != null && rvModel.mAdTag?.content.isNullOrEmpty().not()) {
            // Shown only for a non-null tag with non-empty content; otherwise the tag is set to
            // GONE.
            mAdTagView.visibility = View.VISIBLE
            mAdTagView.text = rvModel.mAdTag?.content ?: ""
            BusinessCardViewHelper.styleAdTag(mAdTagView)
        } else {
            mAdTagView.visibility = View.GONE
        }

        // Honor icon
        if (rvModel.mHonorIconUrl.isNullOrEmpty()) {
            // A null or empty icon URL hides the honor icon. Any other URL shows the icon and
            // loads it with radius 0.
            mHonorIcon.visibility = View.GONE
        } else {
            mHonorIcon.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, rvModel.mHonorIconUrl)
                    .transform(RoundedCornersTransformation(context, 0, 0, mCornerType, true))
                    .into(mHonorIcon)
        }

        // Shop tag
        mShopTag.setLimitMaxWidth(ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_72))
        // Width is capped at rf_dimen_72 before colors, text and the gradient background are
        // applied. Each field passed is null when the model has no shop tag.
        mShopTag.setData(rvModel.mShopTag?.fontColor, rvModel.mShopTag?.backColor, rvModel.mShopTag?.content,
                R.drawable.customer_skin_shape_tag_dish_shop_gradient)

        // 商家 名称拼接 商家Icon到商家名称后面
        bindShopName(rvModel)

        // Rating container view
        bindRatingTags(rvModel, logicInterface)

        // 推荐标签
        handleRecTags(rvModel, logicInterface)

        // 活动标签
        bindActivityTags(rvModel)

        // 猜你喜欢
        bindRecInfo(scopeContext, rvModel, logicInterface)

        // 菜品
        bindDishes(rvModel, logicInterface)

        // A tap anywhere on the card is forwarded as a business click for this model.
        mRootLayout.setOnClickListener { dispatchContainerClick(logicInterface, rvModel, it) }

        // Reports exposure of this card once per bind, with false as the second argument.
        logicInterface?.onOmegaBusinessSw(rvModel, false)

        // Must run after bindDishes so the measurement sees the new adapter's items.
        updateDishListHeight()

        // Installed last, with a footer that captures this rvModel, so a load-more drag reports
        // the business bound now.
        setupRefreshFooter(rvModel, logicInterface)
    }

    /**
     * Attaches a BusinessBinderLogic footer whose callback forwards to onLoadMore for rvModel, and
     * fades the tail view as the footer is dragged. Each call sets a new footer and a new listener
     * on the refresh layout.
     */
    fun setupRefreshFooter(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        mRefreshLayout.setRefreshFooter(
                BusinessBinderLogic(context) { dispatchFooterLoad(logicInterface, rvModel) }
        )

        // Footer height is set to 70. The listener's percent is the drag offset relative to this
        // height, and normalizeProgress maps it to alpha.
        mRefreshLayout.setFooterHeight(70f)

        mRefreshLayout.setOnMultiListener(object : SimpleMultiListener() {
            override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
                super.onFooterMoving(footer, isDragging, percent, offset, footerHeight, maxDragHeight)
                // For example, a percent of 0.5 gives (0.5 - 24/140) / (60/140), about 0.77.
                mTailView.alpha = normalizeProgress(percent)
            }
        })

        // Starts the tail invisible, so a fade left over from an earlier drag does not show in the
        // new binding.
        mTailView.alpha = 0f
    }

    /**
     * Builds the name text as the shop name, a half-size space and a small icon glyph, then
     * decides which card tags sit above the name. A non-empty superscript takes the left tag, and
     * the first feature tag, if any, goes to the right tag. Without a superscript, the first
     * feature tag takes the left tag and the right tag is hidden. With neither, the tag row is
     * hidden and the name's top margin drops to zero.
     */
    private fun bindShopName(rvModel: HomeBusinessInfoRvModel) {
        // 商家名称
        val shopName = rvModel.mShopName.orEmpty()

        SpannableStringBuilder().apply {

            append(shopName)

            // A single space at half size keeps the gap between the name and the icon narrow.
            val space = SpannableString(" ")

            space.setSpan(RelativeSizeSpan(0.5f),
                    0, space.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            append(space)

            // Icon
            with(SpannableString(ResourceUtils.getString(com.didi.rfusion.R.string.rf_icon_v3_small_outlinedl_entrance))) {

                // The icon string is drawn with the icon typeface and a fixed 12sp size,
                // independent of the name's font.
                setSpan(
                        CustomTypefaceSpan(RFFontUtils.getIconTypeface(context)),
                        0,
                        this.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                setSpan(AbsoluteSizeSpan(DisplayUtils.sp2px(context, 12f).toInt()),
                        0, this.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // this@apply refers to the builder here, because inside with, this is the icon
                // string.
                this@apply.append(this)
            }

            // The superscript label lets the nested blocks reach the superscript entity after this
            // changes in the inner with.
            with(rvModel.superscript) superscript@{
                if (this@superscript == null || StringUtils.isEmpty(this@superscript.content)) {
                    with(rvModel.featureTags) {
                        // A feature tag counts only if the list is non-empty and its first entry
                        // is non-null with non-empty content. Only the first entry is ever used
                        // here.
                        if (this.isNullOrEmpty() || this[0] == null || StringUtils.isEmpty(this[0]?.content)) {
                            mCardTag.visibility = View.GONE
                            mCardRightTag.visibility = View.GONE
                            mTagContainer.visibility = View.GONE
                            // The cast expects margin layout params on the name view. A zero top
                            // margin moves the name up when no tag row is shown.
                            mNameView.layoutParams = (mNameView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                topMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_0)
                            }
                        } else {
                            mCardTag.visibility = View.VISIBLE
                            mCardRightTag.visibility = View.GONE
                            mTagContainer.visibility = View.VISIBLE
                            // Uses the same sizing arguments as the superscript case, so the left
                            // tag has the same dimensions whichever entity fills it.
                            mCardTag.setData(
                                    this[0],
                                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20),
                                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20),
                                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                                    true
                            )
                            // The name moves down by go_dimen_12 whenever the tag row is visible.
                            mNameView.layoutParams = (mNameView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                topMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_12)
                            }
                        }
                    }
                } else {
                    mCardTag.visibility = View.VISIBLE
                    mTagContainer.visibility = View.VISIBLE
                    mCardTag.setData(
                            this@superscript,
                            ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20),
                            ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20),
                            ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                            ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                            true
                    )
                    with(rvModel.featureTags) {
                        if (this.isNullOrEmpty() || this[0] == null || StringUtils.isEmpty(this[0]?.content)) {
                            mCardRightTag.visibility = View.GONE
                        } else {
                            mCardRightTag.visibility = View.VISIBLE
                            // The right tag uses a separate padding call with two extra size
                            // arguments, go_dimen_34 and go_dimen_16.
                            mCardRightTag.setDataWithHorizontalPadding(this[0],
                                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_0),
                                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20),
                                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_6),
                                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_0),
                                    true,
                                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_34),
                                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_16))
                        }
                    }
                    mNameView.layoutParams = (mNameView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_12)
                    }
                }
            }

            // The size span covers the whole built text, name and icon alike, at the view's text
            // size plus rf_dimen_6.
            setSpan(AbsoluteSizeSpan((mNameView.textSize + ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_6)).toInt()),
                    0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        }.also { text ->
            mNameView.text = text
            // Always made visible, even for a null shop name, which orEmpty has turned into an
            // empty string.
            mNameView.visibility = View.VISIBLE
        }

    }

    /**
     * Shows the recommendation-info tag only for a non-null entity with non-empty content, and
     * routes taps on it through onRecInfoClick.
     */
    fun bindRecInfo(scopeContext: ScopeContext?, rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        // 猜你喜欢
        if (rvModel.mRecInfo == null || rvModel.mRecInfo.content.isNullOrEmpty()) {
            mRecInfoTag.visibility = View.GONE
        } else {
            mRecInfoTag.visibility = View.VISIBLE
            mRecInfoTag.setOnClickListener { onRecInfoClick(rvModel, logicInterface, scopeContext, it) }
            mRecInfoTag.setData(rvModel.mRecInfo)
        }
    }

    /**
     * Sizes the recommendation label row from the screen width. It forwards label taps and
     * container exposure to logicInterface.
     */
    fun handleRecTags(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        // 推荐容器
        if (CollectionUtils.isEmpty(rvModel.recLabels)) {
            mRecTagContainer.visibility = View.GONE
        } else {
            // Logo width follows the compact flag: go_dimen_76 in compact mode, go_dimen_140
            // otherwise.
            val logoWidth = ResourceUtils.getDimensionPixelSize(if (compact) com.didi.go_design.R.dimen.go_dimen_76 else com.didi.go_design.R.dimen.go_dimen_140)
            // Budget is the screen width minus go_dimen_142 minus the logo width. Unlike
            // mAvailableWidth, it does not subtract shadow insets and is recomputed on every call.
            val maxWidth = CustomerSystemUtil.getScreenWidth(context) - ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_142) - logoWidth
            mRecTagContainer.visibility = View.VISIBLE
            mRecTagContainer.setData(maxWidth, rvModel.recLabels, object : RecTagContainerView.TagListener {

                override fun onTagClick(entity: RecTagInfoEntity) {
                    logicInterface?.onRecTagClick(entity)
                }

                override fun onTagContainerSw(tags: List<RecTagTrackEntity>) {
                    logicInterface?.onTagContainerSw(rvModel, tags)
                }

            })
        }
    }

    /**
     * Width left for the tag rows: screen width minus the logo, the paddings and the shadow insets.
     */
    fun calcContentWidth(fromHome: Boolean): Int {
        // fromHome true subtracts the 76 logo of the compact style, and false subtracts the 140
        // logo. Both then subtract three rf_dimen_24, two rf_dimen_32 and twice the shadow
        // container's inset offset as it is at call time.
        return (if (fromHome) {
            (CustomerSystemUtil.getScreenWidth(context)) -
                    DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_76) - DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_24) * 3 -
                    DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_32) * 2
        } else {
            (CustomerSystemUtil.getScreenWidth(context)) -
                    DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_140) - DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_24) * 3 -
                    DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_32) * 2
        }) - mShadowContainer.getmInsetPaddingOffset().toInt() * 2

    }

    /**
     * Hides the coupon tag flow when there are no tags. Otherwise it lays the tags out within
     * mAvailableWidth in the medium font.
     */
    private fun bindActivityTags(rvModel: HomeBusinessInfoRvModel) {
        if (CollectionUtils.isEmpty(rvModel.mTags)) {
            mActivityTagLayout.visibility = View.GONE
        } else {
            mActivityTagLayout.setData(rvModel.mTags, mAvailableWidth, IToolsService.FontType.MEDIUM)
            mActivityTagLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Merges rating entries before fulfillment entries into one list for the category grid, and
     * picks the divider style from which groups are present.
     */
    private fun bindRatingTags(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        ArrayList<PromptEntity>().apply {
            // 评分
            if (!rvModel.mRating.isNullOrEmpty()) {
                addAll(rvModel.mRating)
            }
            // 配送
            if (!rvModel.mFulfillment.isNullOrEmpty()) {
                addAll(rvModel.mFulfillment)
            }

            if (isNotEmpty()) {
                when {
                    // Both groups present: with 2 rating entries and 1 fulfillment entry, the list
                    // has 3 items and the divider index is 2, the position of the first
                    // fulfillment entry.
                    rvModel.mRating.isNullOrEmpty().not() && rvModel.mFulfillment.isNullOrEmpty().not() -> {
                        mCategoryGrid.setDivider("space_and_dot")
                        mCategoryGrid.setItemSpace(7.5F)
                        mCategoryGrid.setShowDividerIndex(rvModel.mRating.size)
                    }
                    // Ratings only: wider 20 spacing, no divider and index -1.
                    rvModel.mRating.isNullOrEmpty().not() -> {
                        mCategoryGrid.setItemSpace(20F)
                        mCategoryGrid.setDivider("")
                        mCategoryGrid.setShowDividerIndex(-1)
                    }
                    else -> {
                        // Fulfillment only: dot divider, 7.5 spacing and index -1.
                        mCategoryGrid.setDivider("dot")
                        mCategoryGrid.setItemSpace(7.5F)
                        mCategoryGrid.setShowDividerIndex(-1)
                    }
                }
                // Fills the grid from the merged list, within the same width budget as the coupon
                // tags.
                mCategoryGrid.setData(this, mAvailableWidth)
                mCategoryGrid.visibility = View.VISIBLE
                // A tap on the grid is treated as a business click, the same as a tap on the card.
                mCategoryGrid.setOnClickListener { dispatchGridClick(logicInterface, rvModel, it) }
            } else {
                mCategoryGrid.visibility = View.GONE
            }
        }
    }

    /**
     * Maps the footer drag percent to the tail alpha: 0 below 24/140,
     * linear from 24/140 up to 84/140, and 1 above.
     */
    private fun normalizeProgress(originF: Float): Float {
        // At exactly 84/140 the middle branch gives (60/140) / (60/140) = 1, so it meets the else
        // branch without a jump. Any input below 24/140, negatives included, gives 0.
        return when {
            originF < 24f / 140f -> {
                0f
            }
            originF <= 84f / 140f -> {
                (originF - 24f / 140f) / (60f / 140f)
            }
            else -> {
                1f
            }

        }
    }

    /**
     * Measures the dish list without constraints and copies its height to the refresh container,
     * so the pull-to-load wrapper is exactly as tall as the dish row.
     */
    private fun updateDishListHeight() {

        // In UNSPECIFIED mode the 1000 size is only a hint, and the list reports its own natural
        // height.
        val measureSpec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED)

        mDishRecyclerView.measure(measureSpec, measureSpec)

        mRefreshContainer.layoutParams?.apply {
            height = mDishRecyclerView.measuredHeight
        }

        // The height is written into the existing params object, so this requestLayout call is
        // what applies it.
        mRefreshContainer.requestLayout()
    }

    /**
     * Hides the dish row when there are no food items. Otherwise it builds a new adapter from the
     * items, page id and split info, and wires dish taps and dish exposure to logicInterface.
     */
    private fun bindDishes(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {

        if (rvModel.mFoodItems.isNullOrEmpty()) {
            mDishRecyclerView.visibility = View.GONE
            mDishRecyclerView.adapter = null
        } else {
            mDishRecyclerView.visibility = View.VISIBLE

            mDishAdapter = BusinessDishItemAdapter().apply {
                setData(rvModel.mFoodItems, rvModel.mPageId, rvModel.mItemSplitInfo)

                setItemClickListener { model, pos -> dispatchDishClick(logicInterface, rvModel, model, pos) }

                // isLastVisiable is passed on unchanged as the isLastVisible exposure flag.
                setShowAction { model, isLastVisiable -> dispatchDishShow(logicInterface, rvModel, model, isLastVisiable) }

            }

            mDishRecyclerView.adapter = mDishAdapter

        }
    }

    /**
     * With no link, the tap counts as a business click. With a link, it opens the webPage route
     * with that URL through the given ScopeContext; that parameter shadows the view's Context
     * inside this method.
     */
    private fun onRecInfoClick(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?, context: ScopeContext?, view: View) {
        if (TextUtils.isEmpty(rvModel.mRecInfo.link)) {
            logicInterface?.onItemClick(rvModel)
        } else {
            AppRouter.build(context)
                    .path("webPage")
                    .putString("url", rvModel.mRecInfo.link)
                    .open()
        }
    }

    /**
     * Stateless forwarders from view callbacks to the optional interface. Each one does nothing
     * when logicInterface is null.
     */
    companion object {
        private fun dispatchContainerClick(logicInterface: BusinessLogicInterface?, rvModel: HomeBusinessInfoRvModel, view: View) {
            logicInterface?.onItemClick(rvModel)
        }

        private fun dispatchGridClick(logicInterface: BusinessLogicInterface?, rvModel: HomeBusinessInfoRvModel, view: View) {
            logicInterface?.onItemClick(rvModel)
        }

        /**
         * Reached from the footer callback created in setupRefreshFooter.
         */
        private fun dispatchFooterLoad(logicInterface: BusinessLogicInterface?, rvModel: HomeBusinessInfoRvModel) {
            logicInterface?.onLoadMore(rvModel)
        }

        private fun dispatchDishClick(logicInterface: BusinessLogicInterface?,
                                      rvModel: HomeBusinessInfoRvModel,
                                      model: SearchFoodItemView.SearchFoodItemModel,
                                      position: Int) {
            logicInterface?.onDishClick(rvModel, model, position)
        }

        private fun dispatchDishShow(logicInterface: BusinessLogicInterface?,
                                     rvModel: HomeBusinessInfoRvModel,
                                     model: SearchFoodItemView.SearchFoodItemModel,
                                     isLastVisible: Boolean) {
            logicInterface?.onOmegaGoodsShow(rvModel, model, isLastVisible)
        }

    }

}
