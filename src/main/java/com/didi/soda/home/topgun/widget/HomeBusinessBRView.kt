/*
 * Renders one home-feed business card and keeps its favorite toggle and tag-fold tracking
 * consistent with the bound model. The init block builds the preloaded layout, looks up every
 * child and builds the rounded placeholder and error drawables. After that, bind() runs the
 * per-section binders, and each one sets its own section's visibility, so a reused card carries
 * nothing over from its previous model. Three pieces of state cross calls: lastClickTime debounces
 * favorite taps, useOptTagLayout picks one of two tag containers for the card's whole life, and
 * favorContainer.isSelected is the favorite state that the next click flips. The companion click
 * handlers copy the active tag container's expand flag into the model's tracking info and then
 * forward to the business logic.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavoriteTipEntity
import com.didi.soda.customer.foundation.storage.BusinessBrFavoriteTipStorage
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.ConfigSwitchUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.customer.widget.CustomerFixLineHeightTextView
import com.didi.soda.customer.widget.loading.LottieLoadingView
import com.didi.soda.customer.widget.text.StrokeRichTextView
import com.didi.soda.home.preload.HomeFeedPreloadManager
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder
import com.didi.soda.home.topgun.binder.BusinessLogicBase
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.FavorTipRepoKey
import com.didi.soda.home.topgun.widget.collapsiblelayout.CollapsibleFlowLayout
import com.didi.soda.home.topgun.widget.collapsiblelayout.CollapsibleFlowOptLayout

import com.didi.soda.home.topgun.binder.model.CollapsibleTagInfo

import taglayout.TagListener

import flowitem.DishItemView
import flowitem.FlowItemView
import flowitem.TagTextView

/**
 * Card view that sizes itself to the parent's width and wraps its height; all content comes from
 * bind(), and init only prepares views and drawables.
 */
class HomeBusinessBRView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Time in milliseconds of the last favorite click that was accepted. Starting at 0 lets the
     * first click always pass, because the current time minus 0 far exceeds the 1000 ms window.
     */
    private var lastClickTime = 0L

    /**
     * A single radius is shared by the placeholder shape, the error drawable and the shop-image
     * transform, so all three show the same rounded outline.
     */
    private var cornerRadius = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32)
    private var imageHeight: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_208)

    /**
     * Built once in init and reused by every bind, so scrolling does not create new drawables.
     */
    private var errorDrawable: Drawable? = null
    private var placeholderDrawable: Drawable? = null

    /**
     * 是否使用优化的标签容器
     */
    private val useOptTagLayout:Boolean = ConfigSwitchUtil.isOptTagLayoutEnabled();

    /**
     * These views are all assigned in init from the preloaded layout, so they are set before any
     * bind or click handler can run.
     */
    private lateinit var bgImageView: ImageView
    private lateinit var logoImageView: ImageView
    private lateinit var closedStatusLayout: RelativeLayout
    private lateinit var statusText: TextView
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var cardTagView: HomeBrTagView
    private lateinit var shopNameView: CustomerFixLineHeightTextView
    private lateinit var willCloseText: GOTextView
    private lateinit var favorIconView: GOIconView
    private lateinit var favorContainer: FrameLayout
    private lateinit var favorLoadingView: LottieLoadingView
    /**
     * Holds the rating and food-card items; bindRating fills it and updateTagMargins moves it.
     */
    private lateinit var cateInfoLayout: SingleLineFlowWithImagesTailLayout
    /**
     * Holds the fulfillment items; bindDelivery fills it and updateTagMargins moves it.
     */
    private lateinit var deliveryDescLayout: FlexibleFlowLayout
    /**
     * Tag container used when useOptTagLayout is false; at most one of the two tag containers is
     * ever visible.
     */
    private lateinit var recTagLayout: CollapsibleFlowLayout

    /**
     * 优化的标签容器
     */
    private lateinit var recTagOptLayout: CollapsibleFlowOptLayout
    /**
     * Shows the ad label text; it is hidden whenever the model carries no ad content.
     */
    private lateinit var adTagView: StrokeRichTextView

    /**
     * Forces MATCH_PARENT width and WRAP_CONTENT height, then takes the card layout from the
     * preload manager attached to this view and looks up each child in the returned view.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val rootView = HomeFeedPreloadManager.obtainView(
            com.didi.soda.customer.R.layout.customer_home_br_business, this, true
        )
        rootView.let {
            bgImageView = it.findViewById<ImageView>(com.didi.soda.customer.R.id.customer_iv_home_business_bg_img)
            logoImageView = it.findViewById<ImageView>(com.didi.soda.customer.R.id.customer_iv_custom_shop_logo)
            closedStatusLayout = it.findViewById<RelativeLayout>(com.didi.soda.customer.R.id.customer_rl_home_business_closed_status)
            statusText = it.findViewById<TextView>(com.didi.soda.customer.R.id.customer_tv_status)
            rootLayout = it.findViewById<ConstraintLayout>(com.didi.soda.customer.R.id.customer_business_root)
            cardTagView = it.findViewById(com.didi.soda.customer.R.id.customer_iv_home_business_card_tag)
            shopNameView = it.findViewById(com.didi.soda.customer.R.id.customer_tv_home_business_name)
            willCloseText = it.findViewById<GOTextView>(com.didi.soda.customer.R.id.customer_tv_home_business_will_close)
            favorIconView = it.findViewById<GOIconView>(com.didi.soda.customer.R.id.customer_iv_business_home_favor)
            favorContainer = it.findViewById<FrameLayout>(com.didi.soda.customer.R.id.customer_fl_business_favor_container)
            favorLoadingView = it.findViewById<LottieLoadingView>(com.didi.soda.customer.R.id.customer_custom_favor_loading)
            cateInfoLayout =
                it.findViewById<SingleLineFlowWithImagesTailLayout>(com.didi.soda.customer.R.id.customer_ffl_cate_info_container)
            deliveryDescLayout = it.findViewById<FlexibleFlowLayout>(com.didi.soda.customer.R.id.customer_ffl_delivery_desc_container)
            recTagLayout =
                it.findViewById<CollapsibleFlowLayout>(com.didi.soda.customer.R.id.customer_hs_home_rec_tag_container)
            recTagOptLayout =
                it.findViewById<CollapsibleFlowOptLayout>(com.didi.soda.customer.R.id.customer_hs_home_rec_tag_container_opt)
            adTagView = it.findViewById<StrokeRichTextView>(com.didi.soda.customer.R.id.customer_stroke_rtv_business_ad_tag)
        }

        // The error image is the placeholder resource rounded to cornerRadius. The loading
        // placeholder is a plain grey rounded rectangle with the same radius.
        errorDrawable = DrawableUtils.getRoundedDrawable(context, com.didi.soda.customer.R.drawable.customer_home_business_img_placeholder_br, cornerRadius)
        placeholderDrawable = GradientDrawable().apply {
            setColor(ResourceUtils.getColor(R.color.go_color_coolgrey_2))
            // The qualified this is needed because inside apply the bare name refers to
            // GradientDrawable's own cornerRadius property, not to the view's Int field.
            cornerRadius = this@HomeBusinessBRView.cornerRadius.toFloat()
        }
    }

    /**
     * Entry point for each bind. It fills every section from rvModel and re-attaches the click
     * listeners so they capture this model. logicInterface and listener may be null, and then
     * clicks update the UI without notifying anyone.
     */
    fun bind(
        rvModel: HomeBusinessInfoRvModel,
        logicInterface: BusinessLogicBase?,
        listener: HomeBusinessItemBinder.HomeBusinessInterface?
    ) {
        // The closed overlay appears only when the shop is masked and bookableV2 is not 1. For
        // example, bookableV2 = 1 with mMask = true still hides the overlay.
        if (rvModel.bookableV2 != 1 && rvModel.mMask) {
            // The overlay takes on the card's own current visibility value rather than a fixed
            // constant.
            closedStatusLayout.visibility = visibility
            setStatusData(rvModel.mBizTimeDesc, rvModel.statusDesc, rvModel.outDeliveryRangeDesc)
        } else {
            closedStatusLayout.visibility = View.GONE
        }
        // Loads the shop image with a grey placeholder while loading and the rounded error image
        // on failure, rounding all corners to cornerRadius.
        FlyImageLoader.loadImage(context, rvModel.mShopImg)
            .placeholder(placeholderDrawable)
            .error(errorDrawable)
            .transform(
                RoundedCornersTransformation(context, cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL, true)
            ).into(bgImageView)
        bindLogo(rvModel)
        bindSuperScriptTag(rvModel)
        bindWillClose(rvModel)
        bindAdTag(rvModel)
        bindContent(rvModel, logicInterface)
        bindFavor(rvModel, listener)
        // The root listener is set again on every bind so that a reused card reports the model it
        // currently shows.
        setOnClickListener { onRootClick(rvModel, this, logicInterface) }
    }


    /**
     * The logo is hidden when there is no logo URL or when the superscript has any content,
     * whatever its style. A style-2 superscript with text therefore hides the logo even though
     * bindSuperScriptTag will not show that superscript either.
     */
    fun bindLogo(rvModel: HomeBusinessInfoRvModel) {
        if (rvModel.mLogo.isNullOrEmpty() || !TextUtils.isEmpty(rvModel.superscript?.content)) {
            logoImageView.visibility = View.GONE
            return
        }
        logoImageView.visibility = View.VISIBLE
        // The logo is center-cropped and rounded with an 18dp radius, separate from the card's
        // cornerRadius.
        FlyImageLoader.loadImage(context, rvModel.mLogo)
            .centerCrop().transform(
                RoundedCornersTransformation(
                    context,
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_18),
                    0,
                    RoundedCornersTransformation.CornerType.ALL,
                    true
                )
            )
            .into(logoImageView)
    }

    /**
     * updateTagMargins runs before handleTag, and both decide their layout from the same mTags
     * list, so the spacing always matches whether the tag row is shown.
     */
    fun bindContent(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicBase?) {
        bindShopName(rvModel)
        bindRating(rvModel, logicInterface)
        bindDelivery(rvModel, logicInterface)
        updateTagMargins(rvModel)
        handleTag(rvModel, logicInterface)
    }

    /**
     *  有将要打烊文案时不展示角标，否则仅展示样式为 3 的角标
     */
    fun bindSuperScriptTag(rvModel: HomeBusinessInfoRvModel) {
        // For example, aboutToClose text "" with superscript style 3 shows the tag, while any
        // non-empty about-to-close text or a style other than 3 hides it.
        if ((rvModel.aboutToClose?.text.isNullOrEmpty() || (rvModel.aboutToClose?.text?.length ?: 0) <= 0) && rvModel.superscript?.style == 3
        ) {
            cardTagView.visibility = View.VISIBLE
            cardTagView.setData(
                rvModel.superscript,
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20),
                true
            )
            return
        }
        cardTagView.visibility = View.GONE
    }

    /**
     * Hides the ad label for a null or empty content string; otherwise it shows that text.
     */
    private fun bindAdTag(rvModel: HomeBusinessInfoRvModel) {
        if (rvModel.mAdTag?.content.isNullOrEmpty() || (rvModel.mAdTag?.content?.length ?: 0) <= 0) {
            adTagView.visibility = View.GONE
            return
        }
        adTagView.visibility = View.VISIBLE
        adTagView.text = rvModel.mAdTag?.content ?: ""
    }

    /**
     * The about-to-close line shows only for non-empty text. The same condition hides the
     * superscript in bindSuperScriptTag, so the two never appear together.
     */
    fun bindWillClose(rvModel: HomeBusinessInfoRvModel) {
        if (rvModel.aboutToClose?.text.isNullOrEmpty() || (rvModel.aboutToClose?.text?.length ?: 0) <= 0) {
            willCloseText.visibility = View.GONE
            return
        }
        willCloseText.visibility = View.VISIBLE
        willCloseText.text = rvModel.aboutToClose?.text ?: ""
    }

    /**
     * A null or empty shop name becomes an empty string, and the name view is always made visible.
     */
    private fun bindShopName(rvModel: HomeBusinessInfoRvModel) {
        shopNameView.setCustomText(if (rvModel.mShopName.isNullOrEmpty()) "" else rvModel.mShopName)
        shopNameView.visibility = View.VISIBLE
    }

    /**
     * Bind-time rendering passes isAnimation = false, so scrolling a favorited card into view
     * shows the final heart state without a toast or animation.
     */
    private fun bindFavor(rvModel: HomeBusinessInfoRvModel, listener: HomeBusinessItemBinder.HomeBusinessInterface?) {
        updateFavorState(rvModel.isFavor, isAnimation = false)
        favorContainer.setOnClickListener { onFavorClick(this, rvModel, listener) }
    }

    /**
     * The section is hidden only when both the rating and the food cards are empty; either one
     * alone is enough to show it. Each item view comes from createCateTagView.
     */
    fun bindRating(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicBase?) {
        if (rvModel.mRating.isNullOrEmpty() && rvModel.mFoodCards.isNullOrEmpty()) {
            cateInfoLayout.visibility = View.GONE
            return
        }
        cateInfoLayout.visibility = View.VISIBLE
        cateInfoLayout.setTags(
            rvModel.mRating,
            rvModel.mFoodCards
        ) { createCateTagView(it) }
        // A tap on this section counts as a tap on the whole item, after the tag fold state is
        // recorded.
        cateInfoLayout.setOnClickListener {
            onCateInfoClick(
                rvModel,
                this,
                logicInterface
            )
        }
    }

    /**
     * A null or empty fulfillment list hides the section. Otherwise each entry is drawn by a view
     * from createDeliveryTagView.
     */
    fun bindDelivery(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicBase?) {
        if (rvModel.mFulfillment.isNullOrEmpty()) {
            deliveryDescLayout.visibility = View.GONE
            return
        }
        deliveryDescLayout.visibility = View.VISIBLE
        deliveryDescLayout.bindData(rvModel.mFulfillment) { createDeliveryTagView(it) }
        deliveryDescLayout.setOnClickListener {
            onDeliveryDescClick(
                rvModel,
                this,
                logicInterface
            )
        }
    }

    /**
     * 更新标签距离上方的间距
     */
    fun updateTagMargins(rvModel: HomeBusinessInfoRvModel) {
        // Without tags, both rows get 12dp of top margin. With tags, the rating row gets 8dp and
        // the delivery row gets 4dp.
        if (rvModel.mTags.isNullOrEmpty()) {
            setTopMargin(cateInfoLayout, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12))
            setTopMargin(deliveryDescLayout, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12))
        } else {
            setTopMargin(cateInfoLayout, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8))
            setTopMargin(deliveryDescLayout, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4))
        }
    }

    /**
     * Clones the current constraints of rootLayout, changes only the top margin for view's id, and
     * applies the result back. Each call is a full clone-and-apply pass over the layout.
     */
    fun setTopMargin(view: View, marginTop: Int) {
        ConstraintSet().apply {
            clone(rootLayout)
            setMargin(view.id, ConstraintSet.TOP, marginTop)
            applyTo(rootLayout)
            view.setTag(true)
        }
    }

    /**
     * 设置店铺打烊状态信息
     */

    fun setStatusData(timeDesc: String?, statusDesc: String?, outDeliveryRangeDesc: String?) {
        // Only when all three texts are null or empty is the status line hidden and its text
        // cleared.
        if (timeDesc.isNullOrEmpty() && statusDesc.isNullOrEmpty() && outDeliveryRangeDesc.isNullOrEmpty()) {
            statusText.visibility = View.GONE
            statusText.text = ""
        } else {
            statusText.visibility = View.VISIBLE
            // Priority order is out-of-range, then business time, then status. For example, if
            // both an out-of-range text and a time text are present, the out-of-range text is
            // shown.
            if (!outDeliveryRangeDesc.isNullOrEmpty()) {
                statusText.text = outDeliveryRangeDesc
            } else if (!timeDesc.isNullOrEmpty()) {
                statusText.text = timeDesc
            } else {
                statusText.text = statusDesc
            }
        }
    }

    /**
     * isFavor -1 hides the control, 0 shows an outlined heart, and 1 shows the loading view
     * instead of the icon. Any other value matches no branch and leaves the views as they were.
     * isSelected records the state that onFavorClick reads next.
     */
    fun updateFavorState(isFavor: Int, isAnimation: Boolean) {
        when (isFavor) {
            -1 -> { //不展示状态
                favorContainer.visibility = View.GONE
                favorIconView.visibility = View.GONE
                favorLoadingView.visibility = View.GONE
                favorContainer.isSelected = false
            }
            0 -> { //展示未收藏
                favorContainer.visibility = View.VISIBLE
                favorContainer.isEnabled = true
                favorIconView.visibility = View.VISIBLE
                favorIconView.setTextColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000))
                favorIconView.setText(ResourceUtils.getString(R.string.go_icon_heart1_outlined))
                favorLoadingView.hide()
                favorContainer.isSelected = false
                // The toast appears only for a user-driven change (isAnimation) and only when
                // toasts are globally enabled.
                if (GlobalContext.isToastEnabled() && isAnimation) {
                    ToastUtil.showToast(null, ResourceUtils.getString(com.didi.soda.customer.R.string.FoodC_Share_eeSP_joyb))
                }
            }
            1 -> { //展示已收藏
                favorContainer.visibility = View.VISIBLE
                favorContainer.isEnabled = true
                favorContainer.isSelected = true
                favorIconView.visibility = View.GONE
                // On a click the loading view plays from the start. On bind, setProgress(1f) jumps
                // straight to its last frame, so the favorited look appears without motion.
                if (isAnimation) {
                    favorLoadingView.show()
                    if (GlobalContext.isToastEnabled()) {
                        ToastUtil.showToast(null, ResourceUtils.getString(com.didi.soda.customer.R.string.FoodC_Share_zZJB_zndH))
                    }
                } else {
                    favorLoadingView.visibility = View.VISIBLE
                    favorLoadingView.setProgress(1f)
                }
            }
        }
    }

    /**
     * Only favoriting writes anything; unfavoring returns immediately. If a stored tip already has
     * hasShown set, nothing is written. Otherwise a new entity with hasFavored = true is stored
     * and true is published to the FavorTipRepoKey repo.
     */
    private fun saveFavoriteTip(isFavor: Boolean) {
        if (isFavor) {
            val businessBrFavoriteTipStorage: BusinessBrFavoriteTipStorage = ServiceLocator.getService(
                BusinessBrFavoriteTipStorage::class.java)
            if (businessBrFavoriteTipStorage.getFavoriteTip() != null && businessBrFavoriteTipStorage.getFavoriteTip()!!
                    .hasShown) {
                return
            }
            val businessFavoriteTipEntity = BusinessFavoriteTipEntity(false)
            businessFavoriteTipEntity.hasFavored = isFavor
            businessBrFavoriteTipStorage.setFavoriteTip(businessFavoriteTipEntity)
            RepoFactory.getRepo(FavorTipRepoKey::class.java).setValue(isFavor)
        }
    }

    /**
     * A rejected click does not update lastClickTime, so the 1000 ms window counts from the last
     * accepted click. For example, clicks at 0, 600 and 1100 ms give accepted, rejected, accepted.
     */
    private fun isClickTooFrequent(): Boolean {
        val currentTime = System.currentTimeMillis()
        val isClickTooFrequent = currentTime - lastClickTime < 1000L
        if (!isClickTooFrequent) {
            lastClickTime = currentTime
        }
        return isClickTooFrequent
    }

    /**
     * 构建标签列表，并处理不同容器的可见性
     *
     * @param rvModel HomeBusinessInfoRvModel 数据模型，包含标签信息
     * @param logicInterface BusinessLogicBase? 业务逻辑接口，用于处理点击事件
     */
    fun handleTag(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicBase?) {
        // Tags made only of nulls, such as [null, null], are treated the same as no tags, and both
        // containers are hidden.
        if (rvModel.mTags.isNullOrEmpty() || rvModel.mTags.filterNotNull().isEmpty()) {
            recTagLayout.visibility = View.GONE
            recTagOptLayout.visibility = View.GONE
        } else if (useOptTagLayout) {
            recTagOptLayout.visibility = View.VISIBLE
            recTagLayout.visibility = View.GONE
            // Null entries are dropped before binding. The last argument is true when the tracked
            // chevron fold value is "0".
            recTagOptLayout.setTags(rvModel.mTags.filterNotNull(), {
                createRecOptTagView(it)
            }, object : TagListener {
                override fun onTagContainerSw(collapsibleTagInfo: CollapsibleTagInfo?) {
                    logicInterface?.onTagContainerSw(rvModel, collapsibleTagInfo)
                }

                // Stores the fold value reported by the container in the model's tracking info,
                // then reports either a whole-item click (performClick) or a tag click.
                override fun onTagClick(isChevronFold: String, performClick: Boolean) {
                    val collapsibleTrackInfo = rvModel.collapsibleTagTrackInfo
                    collapsibleTrackInfo?.setChevronFold(isChevronFold)
                    if (performClick) {
                        logicInterface?.onItemClick(rvModel)
                    } else {
                        logicInterface?.onRecTagClick(rvModel)
                    }
                }

            }, rvModel.collapsibleTagTrackInfo?.getChevronFold() == "0")
        } else {
            // Same listener behavior as the optimized branch, but using the other container and
            // createRecTagView item views.
            recTagLayout.visibility = View.VISIBLE

            recTagOptLayout.visibility = View.GONE
            recTagLayout.setTags(rvModel.mTags.filterNotNull(), {
                createRecTagView(it)
            }, object : TagListener {
                override fun onTagContainerSw(collapsibleTagInfo: CollapsibleTagInfo?) {
                    logicInterface?.onTagContainerSw(rvModel, collapsibleTagInfo)
                }

                override fun onTagClick(isChevronFold: String, performClick: Boolean) {
                    val collapsibleTrackInfo = rvModel.collapsibleTagTrackInfo
                    collapsibleTrackInfo?.setChevronFold(isChevronFold)
                    if (performClick) {
                        logicInterface?.onItemClick(rvModel)
                    } else {
                        logicInterface?.onRecTagClick(rvModel)
                    }
                }

            }, rvModel.collapsibleTagTrackInfo?.getChevronFold() == "0")
        }

    }

    /**
     * The handlers take the card explicitly; being inside the class, they can read its private
     * containers and state.
     */
    companion object {

        /**
         * Each factory builds a new item view on every call; the flow layouts call them once for
         * each item they draw.
         */
        fun createCateTagView(context: Context): FlowItemView =
            DishItemView(context)

        fun createDeliveryTagView(context: Context): FlowItemView =
            DishItemView(context)

        fun createRecTagView(context: Context): FlowItemView =
            TagTextView(context)

        /**
         * 创建优化标签容器使用的标签视图
         */
        private fun createRecOptTagView(context: Context): FlowItemView = TagTextView(context)

        /**
         * Records the fold state of whichever tag container is active before the item click, so
         * tracking sees what the user saw.
         */
        fun onRootClick(model: HomeBusinessInfoRvModel, view: HomeBusinessBRView, logic: BusinessLogicBase?) {
            model.collapsibleTagTrackInfo?.setChevronFold(
                if (view.useOptTagLayout) view.recTagOptLayout.getExpandFlag() else view.recTagLayout.getExpandFlag()
            )
            logic?.onItemClick(model)
        }

        /**
         * Debounced toggle. The new value comes from isSelected: selected gives 0 and unselected
         * gives 1. It is written to the model so the next bind renders it, the views are updated
         * with animation, the tip is saved when favoriting, and the listener receives the new
         * value.
         */
        fun onFavorClick(
            view: HomeBusinessBRView,
            model: HomeBusinessInfoRvModel,
            hbi: HomeBusinessItemBinder.HomeBusinessInterface?
        ) {
            if (view.isClickTooFrequent()) {
                return
            }
            val isFavor = if (view.favorContainer.isSelected) 0 else 1
            model.isFavor = isFavor
            view.updateFavorState(isFavor, isAnimation = true)
            view.saveFavoriteTip(isFavor != 0)
            hbi?.onItemFavorCk(model, isFavor)
        }

        /**
         * Same flow as onRootClick: record the active container's expand flag, then report an item
         * click.
         */
        fun onDeliveryDescClick(
            model: HomeBusinessInfoRvModel,
            view: HomeBusinessBRView,
            logic: BusinessLogicBase?
        ) {
            model.collapsibleTagTrackInfo?.setChevronFold(
                if (view.useOptTagLayout) view.recTagOptLayout.getExpandFlag() else view.recTagLayout.getExpandFlag()
            )
            logic?.onItemClick(model)
        }

        /**
         * Same flow as onRootClick, triggered from the rating and food-card section.
         */
        fun onCateInfoClick(model: HomeBusinessInfoRvModel, view: HomeBusinessBRView, logic: BusinessLogicBase?) {
            model.collapsibleTagTrackInfo?.setChevronFold(if (view.useOptTagLayout) view.recTagOptLayout.getExpandFlag() else view.recTagLayout.getExpandFlag())
            logic?.onItemClick(model)
        }

    }
}
