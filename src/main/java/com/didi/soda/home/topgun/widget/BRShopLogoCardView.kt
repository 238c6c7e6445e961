/*
 * Renders one shop card in the home feed: logo, name, ad and closing notices, a status mask, a
 * rating and dish row, a fulfillment row, collapsible tags and a favorite toggle. bind2 is the
 * entry point. It stores the logic callback and then runs each bind step in turn, and each step
 * shows or hides its own views from the model. Clicks on the card, the rating row and the
 * fulfillment row first record the fold state of whichever tag layout is active, then call
 * logicInterface.onItemClick. A favorite click flips model.isFavor, redraws the heart with
 * animation, may record a one-time tip, and reports the new state through hbi.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.ext.setPadding
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavoriteTipEntity
import com.didi.soda.customer.foundation.storage.BusinessBrFavoriteTipStorage
import com.didi.soda.customer.foundation.util.ClickUtils
import com.didi.soda.customer.foundation.util.ConfigSwitchUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.customer.viewpreload.ViewPreloadManager
import com.didi.soda.customer.widget.CustomerFixLineHeightTextView
import com.didi.soda.customer.widget.RoundImageView
import com.didi.soda.customer.widget.loading.LottieLoadingView
import com.didi.soda.customer.widget.text.StrokeRichTextView
import com.didi.soda.home.topgun.binder.BusinessLogicBase
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.FavorTipRepoKey
import com.didi.soda.home.topgun.widget.collapsiblelayout.CollapsibleFlowLayout
import com.didi.soda.home.topgun.widget.collapsiblelayout.CollapsibleFlowOptLayout

import databinding.CustomerBrShopLogoCardBinding

import com.didi.soda.home.topgun.binder.model.CollapsibleTagInfo

import taglayout.TagListener

import flowitem.DishItemView
import flowitem.TagTextView

/**
 * The view is inflated and its padding set once in init. After that, bind2 can be called again for
 * each model, so a recycled card is redrawn by rerunning every bind step.
 */
class BRShopLogoCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This padding is only applied in init, so assigning a new value later does not change the
     * padding of a card that already exists.
     */
    var horizontalPadding = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32)
    var verticalPadding = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40)
    /**
     * One radius is shared by the loading placeholder, the error drawable and the load transform,
     * so all three logo shapes match.
     */
    private val cornerRadius = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32)
    /**
     * This is read once per view. It decides which tag layout is shown and whose getExpandFlag
     * value is recorded on clicks.
     */
    private val useOptLayout = ConfigSwitchUtil.isOptTagLayoutEnabled()

    private lateinit var aboutToCloseText: GOTextView
    private lateinit var logoImage: RoundImageView
    private lateinit var shopNameText: CustomerFixLineHeightTextView
    private lateinit var statusText: GOTextView
    private lateinit var maskView: View
    private lateinit var adTagText: StrokeRichTextView
    private lateinit var iconView: GOIconView
    /**
     * Its isSelected flag holds the favorite state that the click handler reads and flips.
     */
    private lateinit var favorContainer: FrameLayout
    private lateinit var favorIcon: GOIconView //不收藏是空心
    private lateinit var favorAnimation: LottieLoadingView //收藏是实心 动画
    private lateinit var ratingLayout: SingleLineFlowWithImagesTailLayout
    private lateinit var fulfillmentLayout: FlexibleFlowLayout
    private lateinit var tagLayout: CollapsibleFlowLayout
    private lateinit var tagOptLayout: CollapsibleFlowOptLayout

    /**
     * The rounded drawable shown when the logo load fails.
     */
    private var errorDrawable: Drawable? = null
    /**
     * A grey rounded shape shown while the logo is loading.
     */
    private var placeholderDrawable: Drawable? = null

    /**
     * This is replaced on every bind2. The click listeners read it when the click happens, so they
     * always use the callback from the latest bind.
     */
    private var logicInterface: BusinessLogicBase? = null


    init {
        setPadding(horizontalPadding, verticalPadding)
        // The layout is inflated through ViewPreloadManager and attached to this view. The binding
        // then wraps the inflated children.
        val binding =
            CustomerBrShopLogoCardBinding.bind(ViewPreloadManager.inflate(R.layout.customer_br_shop_logo_card, this, true))
        // This must run before any bind step, because every lateinit view field is assigned here.
        bindViews(binding)
        errorDrawable = DrawableUtils.getRoundedDrawable(context, R.drawable.customer_home_business_img_placeholder_br, cornerRadius)
        placeholderDrawable = GradientDrawable().apply {
            setColor(ResourceUtils.getColor(com.didi.go_design.R.color.go_color_coolgrey_2))
            setCornerRadius(cornerRadius.toFloat())
        }
    }

    private fun bindViews(binding: CustomerBrShopLogoCardBinding) {
        aboutToCloseText = binding.aboutToCloseText
        logoImage = binding.logoImage
        statusText = binding.statusText
        adTagText = binding.adTagText
        maskView = binding.maskView
        shopNameText = binding.shopNameText
        iconView = binding.iconView
        favorContainer = binding.favorContainer
        favorIcon = binding.favorIcon
        favorAnimation = binding.favorAnimation
        ratingLayout = binding.ratingLayout
        fulfillmentLayout = binding.fulfillmentLayout
        tagLayout = binding.tagLayout
        tagOptLayout = binding.tagOptLayout
    }

    /**
     * Each call builds a new ColorDrawable, so every masked view gets its own foreground instance
     * instead of sharing one.
     */
    private fun getClosedStatusMaskDrawable(): ColorDrawable {
        val color = ResourceUtils.getColor(R.color.br_shop_logo_card_mask_color_in_closed_status)
        return ColorDrawable(color)
    }

    /**
     * Shows the placeholder while loading and the error drawable on failure. The image is cropped
     * with cornerRadius on all corners and a margin of 0.
     */
    private fun loadLogo(imageUrl: String?) {
        FlyImageLoader.loadImage(context, imageUrl).placeholder(placeholderDrawable)
            .error(errorDrawable).transform(
                RoundedCornersTransformation(
                    context, cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL, true
                )
            ).into(logoImage)
    }

    /**
     * Hides the status text and removes the mask foreground from the logo, the mask view, the
     * rating row and the fulfillment row. The statusText foreground is not touched here.
     */
    private fun clearStatusMask() {
        statusText.visibility = View.GONE
        logoImage.foreground = null
        maskView.foreground = null
        ratingLayout.foreground = null
        fulfillmentLayout.foreground = null
    }

    /**
     * @param outDeliveryRangeDesc 有值则展示且优先级最高
     */
    private fun bindStatusMask(
        bookableV2: Int, showMask: Boolean, timeDesc: String?, statusDesc: String?, outDeliveryRangeDesc: String?, shopStatus: Int
    ) {
        // The mask is applied only when bookableV2 is not 1 and the model asks for a mask. For
        // example, bookableV2 = 1 with showMask = true goes to clearStatusMask.
        if (bookableV2 != 1 && showMask) {

            //确定状态文案描述
            val text = when {
                // 出配送范围
                !outDeliveryRangeDesc.isNullOrEmpty() -> {
                    // An out-of-delivery-range text wins over any time or status text.
                    statusText.visibility = View.VISIBLE
                    outDeliveryRangeDesc
                }

                // 优先用时间文案，没有则用状态文案
                !timeDesc.isNullOrEmpty() || !statusDesc.isNullOrEmpty() -> {
                    statusText.visibility = View.VISIBLE
                    // The time text is preferred. For example, if timeDesc is null and statusDesc
                    // is "Closed", the text shown is "Closed".
                    if (timeDesc.isNullOrEmpty()) statusDesc else timeDesc
                }

                else -> {
                    // With no text, the status line is hidden, but the mask below is still
                    // applied.
                    statusText.visibility = View.GONE
                    ""
                }
            }
            statusText.text = text

            //shopStatus 为 3 时只给状态文案加遮罩，否则遮罩其余内容
            if (shopStatus == 3) {
                logoImage.foreground = null
                maskView.foreground = null
                ratingLayout.foreground = null
                fulfillmentLayout.foreground = null
                statusText.foreground = getClosedStatusMaskDrawable()
            } else {
                logoImage.foreground = getClosedStatusMaskDrawable()
                maskView.foreground = getClosedStatusMaskDrawable()
                ratingLayout.foreground = getClosedStatusMaskDrawable()
                fulfillmentLayout.foreground = getClosedStatusMaskDrawable()
                statusText.foreground = null
            }

        } else {
            clearStatusMask()
        }
    }

    private fun bindShopName(name: String?) {
        // A null or empty name becomes "". The name view is always made visible.
        shopNameText.setCustomText(name.takeUnless { it.isNullOrEmpty() } ?: "")
        shopNameText.visibility = View.VISIBLE
    }

    private fun bindRating(
        model: HomeBusinessInfoRvModel,
        collapsibleTagTrackInfo: CollapsibleTagInfo?
    ) {
        // The row is hidden only when both the rating and the food cards are empty. If either one
        // is present, the row is shown.
        if (model.mRating.isNullOrEmpty() && model.mFoodCards.isNullOrEmpty()) {
            ratingLayout.visibility = View.GONE
        } else {
            ratingLayout.visibility = View.VISIBLE
            ratingLayout.setTags(model.mRating.orEmpty(), model.mFoodCards) { DishItemView(it) }
            ratingLayout.setOnClickListener {
                // The active tag layout's current fold state is recorded at click time, before the
                // click is forwarded.
                collapsibleTagTrackInfo?.updateChevronFold(if (useOptLayout) tagOptLayout.getExpandFlag() else tagLayout.getExpandFlag())
                logicInterface?.onItemClick(model)
            }
        }
    }

    private fun bindFulfillment(model: HomeBusinessInfoRvModel, collapsibleTagTrackInfo: CollapsibleTagInfo?) {
        val fulfillment = model.mFulfillment
        // A null or empty fulfillment list hides the row.
        if (!fulfillment.isNullOrEmpty()) {
            fulfillmentLayout.visibility = View.VISIBLE
            fulfillmentLayout.bindData(fulfillment) { DishItemView(it) }
            fulfillmentLayout.setOnClickListener {
                collapsibleTagTrackInfo?.updateChevronFold(if (useOptLayout) tagOptLayout.getExpandFlag() else tagLayout.getExpandFlag())
                logicInterface?.onItemClick(model)
            }
        } else {
            fulfillmentLayout.visibility = View.GONE
        }
    }

    /**
     * This is public. The ad tag is shown only when its content is non-empty, and the closing
     * notice only when aboutToClose has non-empty text.
     */
    fun bindAdTag(model: HomeBusinessInfoRvModel) {
        val adTagContent = model.mAdTag?.content
        if (model.mAdTag != null && !adTagContent.isNullOrEmpty()) {
            adTagText.visibility = View.VISIBLE
            adTagText.setText(adTagContent)
        } else {
            adTagText.visibility = View.GONE
        }

        //显示到期倒闭文案
        if (model.aboutToClose == null || model.aboutToClose?.text.isNullOrEmpty()) {
            aboutToCloseText.visibility = View.GONE
        } else {
            aboutToCloseText.visibility = View.VISIBLE
            aboutToCloseText.text = model.aboutToClose?.text ?: ""
        }
    }

    private fun bindTags(model: HomeBusinessInfoRvModel) {
        // Both tag layouts are hidden when the list is null, empty, or contains only nulls.
        // Otherwise null entries are filtered out before the list is passed on.
        if (model.mTags.isNullOrEmpty() || model.mTags.filterNotNull().isEmpty()) {
            tagLayout.visibility = View.GONE
            tagOptLayout.visibility = View.GONE
        } else if (useOptLayout) {
            tagLayout.visibility = View.GONE
            tagOptLayout.visibility = View.VISIBLE
            // The last argument is true only when the track info's initial fold is the string "0".
            // A missing track info gives false.
            tagOptLayout.setTags(model.mTags.filterNotNull(), { TagTextView(it) }, object : TagListener {
                // The fold value is recorded first. Then clickTag true routes to onItemClick and
                // false routes to onRecTagClick.
                override fun onTagClick(fold: String, clickTag: Boolean) {
                    model.collapsibleTagTrackInfo?.updateChevronFold(fold)
                     if (clickTag) {
                          logicInterface?.onItemClick(model)
                    } else {
                         logicInterface?.onRecTagClick(model)
                     }
                }

                // Passes the container event on to the logic callback together with the model.
                override fun onTagContainerSw(tagInfo: CollapsibleTagInfo) {
                    logicInterface?.onTagContainerSw(model, tagInfo)
                }

            }, model.collapsibleTagTrackInfo?.getInitialFold() == "0")
        } else {
            tagLayout.visibility = View.VISIBLE
            tagOptLayout.visibility = View.GONE
            // Same wiring as the opt branch, applied to the plain collapsible layout.
            tagLayout.setTags(model.mTags.filterNotNull(), { TagTextView(it) }, object : TagListener {
                override fun onTagClick(fold: String, clickTag: Boolean) {
                    model.collapsibleTagTrackInfo?.updateChevronFold(fold)
                    if (clickTag) {
                        logicInterface?.onItemClick(model)
                    } else {
                        logicInterface?.onRecTagClick(model)
                    }
                }

                override fun onTagContainerSw(tagInfo: CollapsibleTagInfo) {
                    logicInterface?.onTagContainerSw(model, tagInfo)
                }

            }, model.collapsibleTagTrackInfo?.getInitialFold() == "0")
        }
    }

    /**
     * The favor value -1 hides the toggle, 0 shows the outlined heart, and 1 shows the filled
     * animation. Any other value leaves the views unchanged. isAnimation separates a user click
     * (true) from a plain bind (false).
     */
    private fun updateFavorState(favor: Int, isAnimation: Boolean) {
        when (favor) {
            -1 -> {
                //不展示
                favorContainer.visibility = View.GONE
                favorIcon.visibility = View.GONE
                favorAnimation.visibility = View.GONE
                favorContainer.isSelected = false
            }

            0 -> {
                //未收藏
                favorContainer.visibility = View.VISIBLE
                favorContainer.isEnabled = true
                favorIcon.visibility = View.VISIBLE
                favorIcon.setTextColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000))
                favorIcon.setText(ResourceUtils.getString(com.didi.go_design.R.string.go_icon_heart1_outlined))
                favorAnimation.hide()
                favorContainer.isSelected = false
                // The unfavorite toast appears only after a user click, and only when favor toasts
                // are enabled globally.
                if (GlobalContext.isFavorToastEnabled() && isAnimation)
                    ToastUtil.showToast(
                        null, ResourceUtils.getString(R.string.FoodC_Share_eeSP_joyb)
                    )
            }

            1 -> {
                //已收藏
                favorContainer.visibility = View.VISIBLE
                favorContainer.isEnabled = true
                favorContainer.isSelected = true
                favorIcon.visibility = View.GONE
                // A click plays the fill animation. A bind jumps straight to the final frame with
                // setProgress(1f), so no animation plays while scrolling.
                if (isAnimation) {
                    favorAnimation.show()
                    if (GlobalContext.isFavorToastEnabled())
                        ToastUtil.showToast(
                            null, ResourceUtils.getString(R.string.FoodC_fav_ohtd_Jvro)
                        )
                } else {
                    favorAnimation.visibility = View.VISIBLE
                    favorAnimation.setProgress(1f)
                }
            }
        }

    }

    // 收藏时若提示尚未展示过，记录收藏并通知展示收藏提示
    private fun showFavorTip(isFavor: Boolean) {
        // This runs only when favoriting. If no tip is stored, or the stored tip's hasShown is
        // false, it saves a tip with hasShown false and hasFavored true, then sets the
        // FavorTipRepoKey repo to true. This repeats on every favorite while hasShown is not true.
        if (isFavor) {
            val storage = ServiceLocator.getService<BusinessBrFavoriteTipStorage>(BusinessBrFavoriteTipStorage::class.java)
            if ((storage.getFavoriteTip() == null || storage.getFavoriteTip()?.hasShown == false)) {
                val favoriteTip = BusinessFavoriteTipEntity(false).apply { this.hasFavored = true }
                storage.setFavoriteTip(favoriteTip)
                RepoFactory.getRepo<FavorTipRepoKey>(FavorTipRepoKey::class.java)
                    .setValue(true)
            }
        }
    }

    private fun bindFavor(model: HomeBusinessInfoRvModel, hbi: HomeBusinessItemBinder.HomeBusinessInterface?) {
        // The initial state is drawn without animation or toast.
        updateFavorState(model.isFavor, false)
        favorContainer.setOnClickListener {
            // Rapid repeat taps are dropped before any state changes.
            if (ClickUtils.isFastClick()) return@setOnClickListener //防重点
            // The new state is the inverse of the container's isSelected, which updateFavorState
            // keeps in sync. For example, selected true gives isFavo false and model.isFavor 0.
            val isFavo = !favorContainer.isSelected
            model.isFavor = if (isFavo) 1 else 0
            //收藏/取消收藏状态刷新
            updateFavorState(model.isFavor, true)
            showFavorTip(isFavo)
            // The outside handler is told only after the model and the UI have already been
            // updated.
            hbi?.onItemFavorCk(model, model.isFavor)
        }
    }

    fun bind2(
        model: HomeBusinessInfoRvModel?,
        logicInterface: BusinessLogicBase?,
        hbi: HomeBusinessItemBinder.HomeBusinessInterface?
    ) {
        // A null model leaves the view exactly as it was.
        model ?: return
        // The callback is stored before the bind steps, because every listener they install reads
        // this field.
        this.logicInterface = logicInterface
        bindStatusMask(
            model.bookableV2,
            model.mMask,
            model.mBizTimeDesc,
            model.statusDesc,
            model.outDeliveryRangeDesc,
            model.mShopStatus
        )
        loadLogo(model.mLogo)
        bindAdTag(model)
        bindShopName(model.mShopName)
        bindRating(model, model.collapsibleTagTrackInfo)
        bindFulfillment(model, model.collapsibleTagTrackInfo)
        bindTags(model)
        bindFavor(model, hbi)
        // A click on the card body follows the same path as the row clicks: record the fold state,
        // then report an item click.
        setOnClickListener {
            model.collapsibleTagTrackInfo?.updateChevronFold(if (useOptLayout) tagOptLayout.getExpandFlag() else tagLayout.getExpandFlag())
            this.logicInterface?.onItemClick(model)
        }
    }

}
