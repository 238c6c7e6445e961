/*
 * Renders a home-feed shop card whose dishes are listed without pictures, inflating the card
 * layout into the given parent and keeping its views in fields. bindData fills the card in a fixed
 * sequence: ad tag, shop header, tags, "view more" link, dish list and favourite button. bindTags
 * also moves the dish list up or down through updateTopLayoutConstraints. A favourite click does
 * several things in turn: it sends the new state to FavoriteManager, writes it into
 * rvModel.isFavor, redraws the button and records the favourite tip. Every bind replaces click,
 * scroll and adapter listeners, so a recycled card reacts only to its latest model.
 */
package com.didi.soda.home.topgun.widget.dish

import android.content.Context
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
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavoriteTipEntity
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.foundation.storage.BusinessBrFavoriteTipStorage
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.foundation.util.ClickUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.customer.widget.loading.LottieLoadingView
import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.customer.widget.text.StrokeRichTextView
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.FavoriteManager
import com.didi.soda.home.topgun.manager.FavorTipRepoKey
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import databinding.ShopWithDishLayoutBinding
import flowitem.FlowItemView
import flowitem.DishItemView
import com.didi.soda.home.topgun.widget.tagview.ColorFlowItemView

/**
 * 首页 带商品 不带图卡片 样式策略
 */
class BRShopWithDishNoPicCardStyleStrategyV1(parent: ViewGroup, version: Int) :
    BaseShopCardStrategy(parent, version) {
    //组件布局
    private var mAdTagView: StrokeRichTextView
    /**
     * Each view field is set exactly once in init from the binding, which lets these non-null vars
     * skip any initial value.
     */
    private var mTopLayout: LinearLayout
    private var mShopNameView: GOTextView
    private var mLogoView: ImageView
    private var mTagFlowLayout: FlexibleFlowLayout
    private var mRatingFlowLayout: FlexibleFlowLayout
    private var mRootLayout: ConstraintLayout
    private var mFavorButton: FrameLayout
    private var mFavorIcon: GOIconView
    private var mFavorAnimView: LottieLoadingView
    private var mDishRecyclerView: RecyclerView
    private var mViewMoreText: GOTextView
    /**
     * Stays null until a model with dishes is bound, and is then replaced by a new adapter on each
     * such bind.
     */
    private var mItemAdapter: BusinessDishNoPicItemAdapter? = null
    init {
        // attachToParent is true, so the card's views are added to parent at construction rather
        // than by the caller.
        val viewBinding = ShopWithDishLayoutBinding.inflate(
            LayoutInflater.from(getContext()), parent,true);
        mAdTagView = viewBinding.tvAdTag
        mTopLayout = viewBinding.llDishTopLayout
        mShopNameView = viewBinding.tvShopName
        mRatingFlowLayout = viewBinding.flowRating
        mLogoView = viewBinding.ivLogo
        mRootLayout = viewBinding.clCardRoot
        mTagFlowLayout = viewBinding.flowTags
        mFavorButton = viewBinding.flFavor
        mFavorIcon = viewBinding.iconFavor
        mFavorAnimView = viewBinding.lottieFavor
        mDishRecyclerView = viewBinding.rvDishItems
        mViewMoreText = viewBinding.tvViewMore

        // The decoration is added here, once, because RecyclerView stacks every decoration added,
        // and adding it on each bind would repeat the spacing.
        val layoutManager = LinearLayoutManager(getContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mDishRecyclerView.layoutManager = layoutManager
        mDishRecyclerView.addItemDecoration(DishItemDecoration())
    }

    /**
     * 更新顶部布局约束以适应标签显示状态
     * 当标签可见时，增加上边距；不可见时，减少上边距
     * @param isTagVisible 标签是否可见
     */
    override fun updateTopLayoutConstraints(isTagVisible: Boolean) {
        // If the container is not a ConstraintLayout, the method returns silently and leaves the
        // current constraints unchanged.
        val layout = getContainer() as? ConstraintLayout ?: return
        val constraintSet = ConstraintSet()
        // Cloning copies the layout's current constraints, so applyTo below changes only the links
        // edited here.
        constraintSet.clone(layout)
        // 清除top_layout的顶部约束
        val topLayoutId = R.id.ll_dish_top_layout
        // The top layout loses its top link so that it no longer depends on the tag row's
        // position.
        constraintSet.clear(topLayoutId, ConstraintSet.TOP)
        // The margin is set on the dish list's link, not on the top layout: go_dimen_40 when tags
        // show, otherwise go_dimen_32.
        val topMargin = if (isTagVisible) {
            DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40)
        } else {
            DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32)
        }
        constraintSet.connect(
            R.id.rv_dish_items, ConstraintSet.TOP,
            topLayoutId, ConstraintSet.BOTTOM, topMargin
        )
        constraintSet.applyTo(layout)
    }

    /**
     * A null model returns at once, so a recycled card keeps whatever the previous model put in
     * its views.
     */
    override fun bindData(rvModel: HomeBusinessInfoRvModel?, logicInterface: BusinessLogicInterface?) {
        rvModel ?: return
        bindAdTag(rvModel)
        bindTopLayout(rvModel, logicInterface)
        bindTags(rvModel)
        bindViewMore(rvModel, logicInterface)
        bindDishes(rvModel, logicInterface)
        bindFavor(rvModel, logicInterface)
    }

    override fun bindAdTag(rvModel: HomeBusinessInfoRvModel) {
        // Both an empty string and the literal text "null" count as no tag; for example, content
        // "null" hides the view.
        val hasAdTag = rvModel.mAdTag?.content?.isNotEmpty() == true && rvModel.mAdTag?.content != "null"
        if (hasAdTag) {
            mAdTagView.visibility = View.VISIBLE
            mAdTagView.setText(rvModel.mAdTag?.content)
        } else {
            mAdTagView.visibility = View.GONE
        }
    }
    override fun bindDishes(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        // A null or empty list hides the RecyclerView and leaves the old adapter in place behind
        // it.
        if (rvModel.mFoodItems.isNullOrEmpty()) {
            mDishRecyclerView.visibility = View.GONE
            return
        }
        // 创建适配器并绑定数据
        val adapter = BusinessDishNoPicItemAdapter()
        adapter.updateItems(rvModel.mFoodItems)
        
        // 设置点击监听器
        adapter.setItemListener(object : DishItemListener {
            override fun onItemClick(itemModel: SearchFoodItemView.SearchFoodItemModel, clickType: Int) {
                logic?.onFoodItemClick(rvModel, itemModel, clickType)
            }

            override fun onItemBind(itemModel: SearchFoodItemView.SearchFoodItemModel) {
                // Each bound dish row is reported to logic as shown, with the flag set to false.
                logic?.onOmegaGoodsShow(rvModel, itemModel, false)
            }
        })
        
        // 设置适配器到RecyclerView
        mItemAdapter = adapter
        mDishRecyclerView.adapter = adapter
        mDishRecyclerView.visibility = View.VISIBLE
    }

    override fun bindTags(rvModel: HomeBusinessInfoRvModel) {
        // A null or empty tag list both hide the flow layout; the !! below is reached only when
        // mTags is non-null.
        if (rvModel.mTags?.isEmpty() == false) {
            mTagFlowLayout.visibility = View.VISIBLE
            mTagFlowLayout.bindData(rvModel.mTags!!) { context ->
                createTagView(context)
            }
        } else {
            mTagFlowLayout.visibility = View.GONE
        }
        // 根据是否有标签来调整布局约束
        val hasTags = mTagFlowLayout.visibility == View.VISIBLE
        // This runs on every bind, whether tags are present or not, so a recycled card always
        // resets the dish list's top margin.
        updateTopLayoutConstraints(hasTags)
    }

    override fun bindTopLayout(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        // The logo is loaded with a placeholder image, cropped to the center, and rounded on all
        // corners by go_dimen_24 pixels.
        FlyImageLoader.loadImage(getContext(), rvModel.mLogo)
            .placeholder(R.drawable.customer_home_place_holder_no_logo)
            .centerCrop()
            .transform(

                RoundedCornersTransformation(
                    getContext(),
                    ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24),
                    0,
                    RoundedCornersTransformation.CornerType.ALL,
                    true
                )
            )
            .into(mLogoView)

        // As with the ad tag, an empty name or the text "null" hides the name view.
        val hasShopName = rvModel.mShopName?.isNotEmpty() == true && rvModel.mShopName != "null"
        if (hasShopName) {
            mShopNameView.text = rvModel.mShopName
            mShopNameView.visibility = View.VISIBLE
        } else {
            mShopNameView.visibility = View.GONE
        }
        //合并评分和履约信息
        val mergedList = arrayListOf<PromptEntity>()
        // Rating items come first and fulfillment items after, with nulls dropped; for example,
        // rating [A, null] and fulfillment [B] give [A, B].
        rvModel.mRating?.filterNotNull()?.let { mergedList.addAll(it) }
        rvModel.mFulfillment?.filterNotNull()?.let { mergedList.addAll(it) }
        if (mergedList.isEmpty()) {
            mRatingFlowLayout.visibility = View.GONE
        } else {
            mRatingFlowLayout.visibility = View.VISIBLE
            mRatingFlowLayout.bindData(mergedList) { context ->
                createRatingView(context)
            }
        }

        // Tapping the header opens the shop through logic, as the card root does.
        mTopLayout.setOnClickListener { v ->
            logic?.onItemClick(rvModel)
        }
        // setOnScrollListener holds only one listener, so each bind replaces the previous one
        // instead of piling them up; scrolls are forwarded with false.
        mDishRecyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                logic?.onContentScrolled(false, recyclerView, dx, dy)
            }
        })
    }


    override fun bindViewMore(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {
        // The whole card opens the shop; views with their own click listeners, such as the
        // favourite button and the "view more" text, handle their own taps first.
        mRootLayout.setOnClickListener { v ->
            logic?.onItemClick(rvModel)
        }
        // The link shows only when both content and url are non-empty and neither is the text
        // "null".
        val hasViewMore = rvModel.viewMoreCard?.getContent()?.isNotEmpty() == true && rvModel.viewMoreCard?.getContent() != "null"
                && rvModel.viewMoreCard?.getUrl()?.isNotEmpty() == true && rvModel.viewMoreCard?.getUrl() != "null"
        if (hasViewMore) {
            mViewMoreText.visibility = View.VISIBLE
            mViewMoreText.text = rvModel.viewMoreCard?.getContent()
            // 设置查看更多商品的点击事件
            mViewMoreText.setOnClickListener {
                val moreFoods =  rvModel.mFoodItems
                // The food item passed is the last one; with 5 items that is index 4,
                // and with 0 items getOrNull returns null.
                val lastItem = moreFoods.getOrNull(moreFoods.size -1)
                // Click type 3 is what separates this call from ordinary dish-row clicks, which
                // pass the adapter's own click type.
                logic?.onFoodItemClick(rvModel, lastItem, 3
                )
            }
        } else {
            mViewMoreText.visibility = View.GONE
        }
    }


    /**
     * 更新收藏按钮的UI状态
     * @param isFavor: 0=未收藏，1=已收藏，-1=隐藏按钮
     * @param isAnimation: 是否显示动画
     */
    override fun updateFavorState(isFavor: Int, isAnimation: Boolean) {
        // Values other than 0, 1 and -1 match no branch and leave the button exactly as it was.
        when (isFavor) {
            0 -> { // 未收藏状态
                // The not-favoured state shows the outlined heart and hides the animation; the
                // toast appears only for a user action (isAnimation) and only when GlobalContext
                // allows toasts.
                mFavorButton.visibility = View.VISIBLE
                mFavorButton.isEnabled = true
                mFavorIcon.visibility = View.VISIBLE
                mFavorIcon.setTextColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_gery_1_0_000000))
                mFavorIcon.text = ResourceUtils.getString(com.didi.go_design.R.string.go_icon_heart1_outlined)
                mFavorAnimView.hide()
                mFavorButton.isSelected = false
                if (GlobalContext.isToastEnabled() && isAnimation) {
                    // toast提示
                    ToastUtil.showToast(
                        null,
                        ResourceUtils.getString(R.string.FoodC_Share_eeSP_joyb)
                    )
                }
            }

            // isSelected is the value the click handler reads, so true here makes the next tap
            // compute 0 (remove the favourite).
            1 -> { // 已收藏状态
                mFavorButton.visibility = View.VISIBLE
                mFavorButton.isEnabled = true
                mFavorButton.isSelected = true
                mFavorIcon.visibility = View.GONE
                if (isAnimation) {
                    mFavorAnimView.show()
                    if (GlobalContext.isToastEnabled()) {
                        // toast提示
                        ToastUtil.showToast(
                            null,
                            ResourceUtils.getString(R.string.FoodC_fav_ohtd_Jvro)
                        )
                    }
                } else {
                    // 不显示动画时直接设置最后一帧
                    mFavorAnimView.visibility = View.VISIBLE
                    // Without animation, progress is jumped to 1.0 so that the favoured heart
                    // appears in its finished frame.
                    mFavorAnimView.setProgress(1.0f)
                }
            }

            -1 -> { // 隐藏状态
                // Hiding also clears isSelected, so if the button is shown again a tap starts from
                // the not-favoured state.
                mFavorButton.visibility = View.GONE
                mFavorIcon.visibility = View.GONE
                mFavorAnimView.visibility = View.GONE
                mFavorButton.isSelected = false
            }
        }
    }

    /**
     * The first draw passes false for animation, so binding or recycling a card never plays the
     * animation or shows a toast.
     */
    override fun bindFavor(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?) {
        // 根据isFavor状态设置收藏按钮的初始状态
        updateFavorState(rvModel.isFavor,false)

        // 设置收藏按钮点击事件
        mFavorButton.setOnClickListener { v ->
            // 防止连续点击
            if (ClickUtils.isFastDoubleClick()) {
                // Taps that ClickUtils reports as fast double clicks are dropped, so a quick
                // double tap cannot toggle the favourite twice.
                return@setOnClickListener
            }

            // 取反选中状态并更新UI
            var isChecked = if (!v.isSelected) 1 else 0
            // 调用收藏接口
            val favoriteManager = RepoFactory.getRepo(FavoriteManager::class.java)
            // The new state is sent to the repository before the UI changes, but nothing waits for
            // or checks its result.
            val shopId = rvModel.mShopId
            favoriteManager.updateFavorStatus(shopId, isChecked)
            // 更新rvModel数据
            rvModel.isFavor = isChecked
            updateFavorState(isChecked, true)
            // 显示收藏tip
            showFavorTip(isChecked != 0)

            // 通知收藏状态变化
            logicInterface?.onFavorClick(isChecked, rvModel)
        }
    }

    /**
     * 收藏后记录收藏tip状态
     * @param isChecked 收藏状态，true为已收藏，false为未收藏
     */
    override fun showFavorTip(isChecked: Boolean) {
        // Only adding a favourite records the tip; removing one does nothing here.
        if (isChecked) {
            // 只有在收藏时才显示tip
            val businessBrFavoriteTipStorage = ServiceLocator.getService(
                BusinessBrFavoriteTipStorage::class.java
            )

            // 如果favoriteTip已经显示过，则直接返回
            if (businessBrFavoriteTipStorage.getFavoriteTip() != null
                && businessBrFavoriteTipStorage.getFavoriteTip()!!.hasShown
            ) {
                // Once stored, the tip is marked as shown and is not written again; otherwise a
                // new one is saved with hasFavored true, and the repo is notified with true.
                return
            }

            // 创建并保存favoriteTip
            val favoriteTip = BusinessFavoriteTipEntity(false)

            // 设置已收藏状态
            favoriteTip.hasFavored = true

            // 保存到本地存储
            businessBrFavoriteTipStorage.setFavoriteTip(favoriteTip)

            // 通过RepoFactory触发repo的setValue方法
            RepoFactory.getRepo(FavorTipRepoKey::class.java).setValue(true)
        }
    }
    /**
     * These factories are passed to FlexibleFlowLayout.bindData, which uses them to create child
     * views: tags become ColorFlowItemView and rating/fulfillment items become DishItemView.
     */
    companion object {

        private fun createTagView(context: Context): FlowItemView {
            return ColorFlowItemView(context)
        }

        private fun createRatingView(context: Context): FlowItemView {
            return DishItemView(context)
        }

    }
}
