/*
 * Renders a shop card whose dishes are listed vertically in a RecyclerView. The constructor
 * inflates the card layout into the parent and captures its views, and bindData fills them from
 * one HomeBusinessInfoRvModel in a fixed order. Clicks, dish impressions and favorite changes go
 * to the optional BusinessLogicInterface. Favorite toggles also go to the FavoriteManager repo and
 * change the model's isFavor, so a later rebind shows the new state. updateFavorState draws the
 * heart icon and Lottie view from an int state, and showFavorTip records a one-time tip through
 * storage and a repo flag.
 */
package com.didi.soda.home.topgun.widget.dish

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavoriteTipEntity
import com.didi.soda.customer.foundation.storage.BusinessBrFavoriteTipStorage
import com.didi.soda.customer.foundation.util.ClickUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.customer.widget.loading.LottieLoadingView
import com.didi.soda.customer.widget.search.SearchFoodItemView.SearchFoodItemModel
import com.didi.soda.customer.widget.text.StrokeRichTextView
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.FavoriteManager
import com.didi.soda.home.topgun.manager.FavorTipRepoKey
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import com.didi.soda.home.topgun.widget.SingleLineFlowWithImagesTailLayout
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import flowitem.DishItemView
import com.didi.soda.home.topgun.widget.tagview.ColorFlowItemView
import viewbinding.ShopWithDishNoPicCardBinding
import com.didi.rfusion.R as RFusionR
import com.didi.soda.customer.R as CustomerR

class BRShopWithDishNoPicCardStyleStrategyV2(parent: ViewGroup, version: Int) : BaseShopCardStrategy(parent, version) {
    /**
     * Logo corner radius in pixels, resolved once per instance and passed to the rounded-corner
     * transformation in bindShopInfo.
     */
    private val cornerRadius = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32)
    private val adTagView: StrokeRichTextView
    private val aboutToCloseView: GOTextView
    private val shopInfoContainer: LinearLayout
    private val shopNameView: GOTextView
    private val ratingFlowLayout: SingleLineFlowWithImagesTailLayout
    private val fulfillmentFlowLayout: FlexibleFlowLayout
    private val logoView: ImageView
    private val rootLayout: ConstraintLayout
    private val tagFlowLayout: FlexibleFlowLayout
    private val favorContainer: FrameLayout
    private val favorLoadingView: LottieLoadingView
    private val favorIconView: GOIconView
    private val dishRecyclerView: RecyclerView
    private val viewMoreView: GOTextView
    /**
     * Stays null until bindDishes first runs with dishes; after that each such call replaces it
     * with a new adapter.
     */
    private var dishAdapter: BusinessDishNoPicItemAdapter? = null

    init {
        // attachToParent is true, so the inflated card becomes a child of parent right away. Every
        // view field is assigned here, before any bind method can read it.
        val binding = ShopWithDishNoPicCardBinding.inflate(LayoutInflater.from(getContext()), parent, true)
        adTagView = binding.tvAdTag
        aboutToCloseView = binding.tvAboutToClose
        shopInfoContainer = binding.llShopInfo
        shopNameView = binding.tvShopName
        ratingFlowLayout = binding.flRating
        fulfillmentFlowLayout = binding.flFulfillment
        logoView = binding.ivLogo
        rootLayout = binding.clCardContent
        tagFlowLayout = binding.flTags
        favorContainer = binding.flFavor
        favorIconView = binding.ivFavorIcon
        favorLoadingView = binding.lottieFavor
        dishRecyclerView = binding.rvDishItems
        viewMoreView = binding.tvViewMore

        dishRecyclerView.setLayoutManager(LinearLayoutManager(getContext()).apply {
            orientation = RecyclerView.VERTICAL
        })
        // Added once in the constructor; bindDishes only swaps the adapter, so decorations do not
        // pile up across rebinds.
        dishRecyclerView.addItemDecoration(DishItemDecoration())
    }

    override fun updateDishListTopMargin(isTagVisible: Boolean) {
        // Works on the card's container, not the rootLayout field. If the container is not a
        // ConstraintLayout, nothing changes.
        val rootLayout = getContainer() as? ConstraintLayout ?: return
        // The set is cloned from the live layout, so only the constraints touched below change
        // when it is applied back. It clears ll_dish_top_layout's top anchor and hangs the dish
        // list's top from that view's bottom.
        val constraintSet = ConstraintSet().also { it.clone(rootLayout) }
        constraintSet.clear(CustomerR.id.ll_dish_top_layout, ConstraintSet.TOP)
        val margin = if (isTagVisible) DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_40) else DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32)
        constraintSet.connect(CustomerR.id.rv_dish_items, ConstraintSet.TOP, CustomerR.id.ll_dish_top_layout, ConstraintSet.BOTTOM, margin)
        constraintSet.applyTo(rootLayout)
    }

    /**
     * A null model returns at once and leaves the previous shop's content on screen. bindFavor
     * runs last and installs the favorite click handler for this model.
     */
    override fun bindData(rvModel: HomeBusinessInfoRvModel?, logicInterface: BusinessLogicInterface?) {
        if (rvModel == null) return
        bindAdTag(rvModel)
        bindShopInfo(rvModel, logicInterface)
        bindTags(rvModel)
        bindViewMore(rvModel, logicInterface)
        bindDishes(rvModel, logicInterface)
        bindFavor(rvModel, logicInterface)
    }

    override fun bindAdTag(rvModel: HomeBusinessInfoRvModel) {
        // Each label shows only for non-empty text and is set GONE otherwise, so a recycled card
        // does not keep an earlier shop's label.
        if (rvModel.mAdTag?.content != null && rvModel.mAdTag?.content?.isNotEmpty() == true) {
            adTagView.visibility = View.VISIBLE
            adTagView.text = rvModel.mAdTag?.content ?: ""
        } else {
            adTagView.visibility = View.GONE
        }
        if (rvModel.aboutToClose?.text != null && rvModel.aboutToClose?.text?.isNotEmpty() == true) {
            aboutToCloseView.visibility = View.VISIBLE
            aboutToCloseView.text = rvModel.aboutToClose?.text ?: ""
        } else {
            aboutToCloseView.visibility = View.GONE
        }
    }

    /**
     * An empty or null list hides the RecyclerView but leaves the earlier adapter attached.
     * Otherwise a new adapter is built on each bind. Its listener closes over this rvModel, so
     * impressions and clicks report the current shop.
     */
    override fun bindDishes(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        if (rvModel.mFoodItems.isNullOrEmpty()) {
            dishRecyclerView.visibility = View.GONE
        } else {
            dishAdapter = BusinessDishNoPicItemAdapter().apply {
                updateItems(rvModel.mFoodItems)
                setItemListener(object : DishItemListener {
                    override fun onItemBind(itemModel: SearchFoodItemModel) {
                        logic?.onOmegaGoodsShow(rvModel, itemModel, false)
                    }

                    override fun onItemClick(itemModel: SearchFoodItemModel, clickType: Int) {
                        logic?.onFoodItemClick(rvModel, itemModel, clickType)
                    }
                })
            }
            dishRecyclerView.adapter = dishAdapter
            dishRecyclerView.visibility = View.VISIBLE
        }
    }

    override fun bindTags(rvModel: HomeBusinessInfoRvModel) {
        if (rvModel.mTags.isNullOrEmpty()) {
            tagFlowLayout.visibility = View.GONE
        } else {
            tagFlowLayout.visibility = View.VISIBLE
            tagFlowLayout.bindData(rvModel.mTags) {
                ColorFlowItemView(it)
            }
        }
        // Runs in both branches, so the dish list's top margin follows the tag row: go_dimen_40
        // when tags show, go_dimen_32 when they are hidden.
        updateDishListTopMargin(tagFlowLayout.visibility == View.VISIBLE)
    }

    override fun bindShopInfo(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        FlyImageLoader.loadImage(getContext(), rvModel.mLogo)
                .placeholder(CustomerR.drawable.customer_home_place_holder_no_logo)
                .centerCrop()
                .transform(RoundedCornersTransformation(getContext(), cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL, true))
                .into(logoView)
        // The literal string "null" counts as a missing name.
        if (rvModel.mShopName.isNullOrEmpty() || rvModel.mShopName == "null") {
            shopNameView.visibility = View.GONE
        } else {
            shopNameView.text = rvModel.mShopName
            shopNameView.visibility = View.VISIBLE
        }
        // The rating row shows if either the rating list or the food cards are non-empty.
        if (rvModel.mRating.isNullOrEmpty() && rvModel.mFoodCards.isNullOrEmpty()) {
            ratingFlowLayout.visibility = View.GONE
        } else {
            ratingFlowLayout.visibility = View.VISIBLE
            ratingFlowLayout.setTags(rvModel.mRating.orEmpty(), rvModel.mFoodCards) {
                DishItemView(it)
            }
        }
        if (rvModel.mFulfillment.isNullOrEmpty()) {
            fulfillmentFlowLayout.visibility = View.GONE
        } else {
            fulfillmentFlowLayout.visibility = View.VISIBLE
            fulfillmentFlowLayout.bindData(rvModel.mFulfillment) {
                DishItemView(it)
            }
        }
        // The shop info block and the whole card (set in bindViewMore) both report onShopClick
        // with the same model.
        shopInfoContainer.setOnClickListener {
            logic?.onItemClick(rvModel)
        }
    }

    override fun bindViewMore(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        // The card-wide click is set whether or not a view-more card exists.
        rootLayout.setOnClickListener {
            logic?.onItemClick(rvModel)
        }
        rvModel.viewMoreCard?.let {
            // Content and url must both be non-empty and not the literal "null" for the link to
            // show. A missing viewMoreCard also hides it.
            if (it.content.isNullOrEmpty() || it.content == "null" || it.url.isNullOrEmpty() || it.url == "null") {
                viewMoreView.visibility = View.GONE
            } else {
                viewMoreView.visibility = View.VISIBLE
                viewMoreView.text = it.content
                viewMoreView.setOnClickListener { 
                    // Reported with the second to last dish item
                    val omegaItem = rvModel.mFoodItems.getOrNull(rvModel.mFoodItems.size - 2)
                    logic?.onFoodItemClick(rvModel, omegaItem, 3)
                }
            }
        } ?: let {
            viewMoreView.visibility = View.GONE
        }
    }

    /**
     * isFavor is -1 (hidden), 0 (not favored) or 1 (favored); any other value changes nothing.
     * isAnimation is true for user toggles and false on bind. It controls the toasts and whether
     * the Lottie animation plays.
     */
    override fun updateFavorState(isFavor: Int, isAnimation: Boolean) {
        when (isFavor) {
            -1 -> {
                favorContainer.visibility = View.GONE
                favorIconView.visibility = View.GONE
                favorLoadingView.visibility = View.GONE
                favorContainer.isSelected = false
            }
            0 -> {
                favorContainer.visibility = View.VISIBLE
                favorContainer.isEnabled = true
                favorIconView.visibility = View.VISIBLE
                favorIconView.setTextColor(ResourceUtils.getColor(RFusionR.color.rf_color_gery_1_0_000000))
                favorIconView.setText(ResourceUtils.getString(R.string.go_icon_heart1_outlined))
                // Hides the animation so only the outlined heart shows. Clearing isSelected makes
                // the next tap compute a favored state.
                favorLoadingView.hide()
                favorContainer.isSelected = false
                if (GlobalContext.isFavorToastEnabled() && isAnimation) {
                    ToastUtil.showToast(null, ResourceUtils.getString(CustomerR.string.FoodC_Share_eeSP_joyb))
                }
            }
            1 -> {
                favorContainer.visibility = View.VISIBLE
                favorContainer.isEnabled = true
                favorContainer.isSelected = true
                favorIconView.visibility = View.GONE
                // Without animation, the view is made visible and set to its last frame, so the
                // filled state shows without replaying.
                if (isAnimation) {
                    favorLoadingView.show()
                    if (GlobalContext.isFavorToastEnabled()) {
                        ToastUtil.showToast(null, ResourceUtils.getString(CustomerR.string.FoodC_fav_ohtd_Jvro))
                    }
                } else {
                    favorLoadingView.visibility = View.VISIBLE
                    favorLoadingView.progress = 1f
                }
            }
        }
    }

    override fun bindFavor(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        // Binding never animates or shows a toast.
        updateFavorState(rvModel.isFavor, false)
        favorContainer.setOnClickListener {
            // Fast repeat taps are dropped so one gesture cannot flip the state twice.
            if (ClickUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The new state is the inverse of the container's selected flag, which
            // updateFavorState keeps equal to isFavor == 1. Example: selected true gives
            // favorState 0.
            val isSelected = it.isSelected.not()
            val favorState = if (isSelected) 1 else 0
            // Order per tap: repo update, model mutation, view redraw with animation, tip check,
            // then the logic callback with the new state.
            RepoFactory.getRepo(FavoriteManager::class.java).updateFavorStatus(rvModel.mShopId, favorState)
            rvModel.isFavor = favorState
            updateFavorState(favorState, true)
            showFavorTip(isSelected)
            logicInterface?.onFavorClick(favorState, rvModel)
        }
    }

    /**
     * Acts only when favoring; unfavoring does nothing. Returns early if the stored tip already
     * has hasShown. Otherwise it stores a tip with hasFavored true and sets the FavorTipRepoKey
     * repo value to true.
     */
    override fun showFavorTip(isFavor: Boolean) {
        if (isFavor) {
            val tipStorage = ServiceLocator.getService(BusinessBrFavoriteTipStorage::class.java)
            if (tipStorage.getFavoriteTip()?.hasShown == true) return
            val favoriteTip = BusinessFavoriteTipEntity(false).apply {
                this.hasFavored = true
            }
            tipStorage.setFavoriteTip(favoriteTip)
            RepoFactory.getRepo(FavorTipRepoKey::class.java).setValue(true)
        }
    }
}
