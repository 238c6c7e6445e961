/*
 * Shows a native coupon pop-up built from a view-binding layout, sending close, action, bind and
 * operation clicks to the presenter and feeding mapped coupon models into a RecyclerView through a
 * ChildDataListManager. When dialog data arrives, the root is made invisible. The skin image and
 * list are then sized by coupon count, the button is styled by popupStyle, and the items are
 * appended. The dialog is shown only after the skin image loads, and a failed load hides the root
 * instead. More than three coupons switch to a fixed-height scrolling list with a cover image, and
 * the shared isMultiCoupon flag also picks the last item's spacing in the decoration. inflateView
 * must run before onCreate, and onCreate before updatePopDialog.
 */
package com.didi.soda.customer.biz.popdialog.natived.view

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import transform.RoundedCornerTransform

import com.didi.app.nova.skeleton.image.ImageRequestListener
import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView
import com.didi.app.nova.support.view.recyclerview.view.layoutmanager.NovaLinearLayoutManager
import com.didi.go_design.R
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.biz.popdialog.natived.Contract
import com.didi.soda.customer.biz.popdialog.natived.NaPopCouponModelMapper
import com.didi.soda.customer.biz.popdialog.natived.binder.NewCouponTemplateBinder
import com.didi.soda.customer.biz.popdialog.natived.model.NAPopCouponRvModel
import com.didi.soda.customer.biz.popdialog.natived.presenter.CouponPresenter
import com.didi.soda.customer.foundation.rpc.entity.CouponEntity
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity
import com.didi.soda.customer.foundation.util.CollectionUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader

import databinding.NewCouponTemplateLayoutBinding

/**
 * 新版优惠券弹窗 View
 */
class NewCouponTemplatePopDialogView : Contract.AbstractPopDialogView() {

    /**
     * All constants here hold resource ids, not pixel or color values, and are resolved through
     * DimenUtil at each use.
     */
    companion object {
        const val TAG = "NewCouponTemplatePopDialogView"

        // 弹窗高度配置
        private val COUPON_COUNT_HEIGHTS = mapOf(
            1 to R.dimen.go_dimen_558,
            2 to R.dimen.go_dimen_746,
            3 to R.dimen.go_dimen_934
        )
        /**
         * Used both as the skin image height for more than three coupons and as the base from
         * which the fixed list height is derived.
         */
        private val POPUP_HEIGHT_MULTI = R.dimen.go_dimen_987

        // 尺寸配置
        private val IMAGE_WIDTH = R.dimen.go_dimen_572
        private val IMAGE_RADIUS = R.dimen.go_dimen_40

        // 列表高度配置
        private val LIST_VERTICAL_SPACE = R.dimen.go_dimen_206
        /**
         * Bottom gap between coupon items; the last item gets one of the two larger gaps below
         * instead.
         */
        private val ITEM_SPACING = R.dimen.go_dimen_20
        private val LAST_ITEM_SPACING_MULTI = R.dimen.go_dimen_156
        private val LAST_ITEM_SPACING = R.dimen.go_dimen_136

        // 按钮配置
        private val BUTTON_RADIUS = R.dimen.go_dimen_32

        // 其他尺寸
        private val LIST_BOTTOM_MARGIN = R.dimen.go_dimen_48

        // 颜色配置
        private val OVERLAY_BG_COLOR = R.color.go_color_coolgrey_6_alpha_70
        /**
         * The DAILY pair applies only when popupStyle is 5; every other style, including the -1
         * default, uses the NORMAL pair.
         */
        private val BUTTON_BG_DAILY = R.color.go_alias_color_background_brand
        private val BUTTON_TEXT_DAILY = R.color.go_alias_color_background_primary
        private val BUTTON_BG_NORMAL = CustomerR.color.customer_color_FFCD1A
        private val BUTTON_TEXT_NORMAL = R.color.go_alias_color_content_primary
    }

    /**
     * Set in inflateView and read once in onCreate; it stays null if inflation has not run,
     * leaving every view field null.
     */
    private var binding: NewCouponTemplateLayoutBinding? = null

    private var rootLayout: View? = null
    private var contentLayout: ConstraintLayout? = null
    private var closeButton: GOIconView? = null
    private var skinImage: ImageView? = null
    private var recyclerView: NovaRecyclerView? = null
    private var multiCouponBg: ImageView? = null
    private var actionButton: GOTextView? = null
    private var adapter: NovaRecyclerAdapter? = null
    private var dataManager: ChildDataListManager<RecyclerModel>? = null
    private var couponBinder: NewCouponTemplateBinder? = null

    /**
     * Written by updateRecyclerLayout and read by CouponItemDecoration during layout, so it must
     * be set before items are added.
     */
    private var isMultiCoupon: Boolean = false

    override fun getRootView(): View? = rootLayout

    override fun getContentView(): View? = contentLayout

    override fun getCloseButton(): View? = closeButton

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        // Inflates with LayoutInflater.from(context) rather than the passed inflater and attaches
        // the root to container right away.
        val layoutBinding = NewCouponTemplateLayoutBinding.inflate(LayoutInflater.from(context), container, true)
        binding = layoutBinding
        return layoutBinding.root
    }

    override fun onCreate() {
        super.onCreate()

        rootLayout = binding?.root
        contentLayout = binding?.contentLayout
        closeButton = binding?.closeButton
        skinImage = binding?.skinImage
        recyclerView = binding?.recyclerView
        multiCouponBg = binding?.multiCouponBg
        actionButton = binding?.actionButton

        // Clicks are forwarded to the presenter; while it is null they do nothing.
        closeButton?.setOnClickListener { presenter?.onCloseBtnClick() }
        actionButton?.setOnClickListener { presenter?.onBtnClick() }

        adapter = NovaRecyclerAdapter()
        recyclerView?.layoutManager = NovaLinearLayoutManager(context)
        recyclerView?.adapter = adapter
        // The decoration is added once here, so its offsets are not stacked by later data updates.
        recyclerView?.addItemDecoration(CouponItemDecoration())

        couponBinder = NewCouponTemplateBinder(
            scopeContext,
            object : Contract.NaPopBinderActionListener() {
                override fun onBindAction(couponId: String, couponType: Int, subCouponType: Int, batchId: String, index: Int) {
                    // The listener adds -1 as the last argument of the presenter's onBindAction,
                    // which takes one more value than the binder supplies.
                    presenter?.onBindAction(couponId, couponType, subCouponType, batchId, index, -1)
                }

                override fun onOperationClickAction(couponId: String, couponType: Int, subCouponType: Int, index: Int) {
                    presenter?.onOperationClick(couponId, couponType, subCouponType, index)
                }
            }
        )
        // The non-null assertions hold because couponBinder and adapter are assigned just above.
        adapter?.registerBinder(couponBinder!!)

        dataManager = ChildDataListManager(adapter!!)
        // Registering the manager with the adapter is what makes items added through
        // dataManager.addAll appear in the list.
        adapter?.addDataManager(dataManager!!)
    }

    override fun updatePopDialog(data: NAPopDialogEntity?) {
        super.updatePopDialog(data)
        bindPopDialogData(data)
    }

    // ========== 数据绑定 ==========

    private fun bindPopDialogData(data: NAPopDialogEntity?) {
        // Null data leaves the view exactly as it was.
        if (data == null) return

        val couponList = data.info?.couponList
        // A missing list counts as zero coupons, which getPopupHeight maps to the single-coupon
        // height.
        val couponCount = couponList?.size ?: 0
        // A missing style becomes -1, which selects the normal button colors and the dark cover.
        val popupStyle = data.info?.popupStyle ?: -1

        // Kept invisible while the skin image loads; the load listener then either calls
        // showPopDialog or sets the root to GONE.
        rootLayout?.visibility = View.INVISIBLE

        loadSkinImage(data, couponCount)
        // Must run before addCouponItems so isMultiCoupon is current when the decoration computes
        // offsets.
        updateRecyclerLayout(couponCount)
        updateMultiCouponBg(couponCount, popupStyle)
        bindActionButton(data.info?.btnText, popupStyle)
        addCouponItems(couponList)
        setupRootView()
    }

    private fun setupRootView() {
        rootLayout?.setBackgroundColor(DimenUtil.getColor(OVERLAY_BG_COLOR))

        // 消费点击事件，点击空白区域不关闭
        rootLayout?.isClickable = true
    }

    // ========== 按钮样式 ==========

    fun bindActionButton(btnText: String?, popupStyle: Int) {
        // The literal text "null" hides the button just as null or empty text does.
        if (!btnText.isNullOrEmpty() && btnText != "null") {
            actionButton?.visibility = View.VISIBLE
            actionButton?.text = btnText
            applyButtonStyle(popupStyle == 5)
        } else {
            actionButton?.visibility = View.GONE
        }
    }

    // ========== 图片加载 ==========

    fun loadSkinImage(data: NAPopDialogEntity, couponCount: Int) {
        // Holds a dimension resource id, not pixels; it is resolved with getDimensionPixelSize
        // below.
        val heightPx = getPopupHeight(couponCount)

        skinImage?.let { image ->
            image.layoutParams?.apply {
                width = DimenUtil.getDimensionPixelSize(IMAGE_WIDTH)
                height = DimenUtil.getDimensionPixelSize(heightPx)
            }
            // Reassigning the same params object makes the view apply the new width and height.
            image.layoutParams = image.layoutParams
        }

        // The override size and corner transform use the view's own pixel size, so the rounded
        // corners line up with the shown bounds.
        FlyImageLoader.loadImage(scopeContext, data.info?.skinUrl)
            .override(DimenUtil.getDimensionPixelSize(IMAGE_WIDTH), DimenUtil.getDimensionPixelSize(heightPx))
            .transform(
                RoundedCornerTransform(
                    DimenUtil.getDimensionPixelSize(IMAGE_WIDTH),
                    DimenUtil.getDimensionPixelSize(heightPx),
                    DimenUtil.getDimensionPixelSize(IMAGE_RADIUS)
                )
            )
            .diskCacheStrategy(FlyImageLoader.DISK_CACHE_STRATEGY)
            .listener(object : ImageRequestListener<Drawable> {
                override fun onException(e: Exception?, isFirstResource: Boolean): Boolean {
                    // The presenter receives the error message, which may be null, and the whole
                    // dialog root is then hidden.
                    presenter?.onDownloadPicFail(e?.message)
                    this@NewCouponTemplatePopDialogView.rootLayout?.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(resource: Drawable?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                    presenter?.onDownloadPicSucess()
                    // The close button is shown only once the image is ready.
                    this@NewCouponTemplatePopDialogView.closeButton?.visibility = View.VISIBLE

                    // The shown event follows showPopDialog; its ids go through toString on
                    // nullable values, so a missing id is sent as the text "null".
                    showPopDialog(data)

                    (presenter as? CouponPresenter)?.onPopShown(mapOf(
                        "coupon_product_id" to data.info?.couponProductId.toString(),
                        "coupon_act_id" to data.info?.couponActId.toString(),
                        "rec_id" to data.info?.recId.toString()
                    ))
                    return false
                }
            })
            .into(skinImage)
    }

    // ========== 列表项 ==========

    fun addCouponItems(couponList: List<CouponEntity>?) {
        // A null or empty list adds nothing. Items are appended rather than replaced, so a second
        // update adds to what is already in the list.
        if (!CollectionUtils.isEmpty(couponList)) {
            dataManager?.addAll(toCouponModels(couponList!!))
        }
    }

    private fun toCouponModels(couponList: List<CouponEntity>): List<NAPopCouponRvModel> {
        val models = mutableListOf<NAPopCouponRvModel>()
        for (couponEntity in couponList) {
            // Entities the mapper turns into null are dropped, so the list can hold fewer items
            // than the count used for sizing.
            NaPopCouponModelMapper.mapCouponEntityToRvModel(couponEntity)?.let { models.add(it) }
        }
        return models
    }

    // ========== 布局更新 ==========

    /**
     * 更新多券背景图
     */
    fun updateMultiCouponBg(couponCount: Int, popupStyle: Int) {
        // Uses the same more-than-three threshold as updateRecyclerLayout and getPopupHeight, so
        // the cover appears only with the scrolling list.
        if (couponCount > 3) {
            val drawableId = if (popupStyle == 5) {
                CustomerR.drawable.customer_multi_coupons_bg_cover_light
            } else {
                CustomerR.drawable.customer_multi_coupons_bg_cover_dark
            }
            FlyImageLoader.loadImage(context, drawableId).into(multiCouponBg)
            multiCouponBg?.visibility = View.VISIBLE
        } else {
            multiCouponBg?.visibility = View.GONE
        }
    }

    /**
     * 更新优惠券列表布局
     * 不超过 3 张：使用 WRAP_CONTENT 实现自适应高度
     * 超过 3 张：使用精确高度实现内部滚动
     */
    fun updateRecyclerLayout(couponCount: Int) {
        isMultiCoupon = couponCount > 3

        if (!isMultiCoupon) {
            // 不超过 3 张：自适应高度
            recyclerView?.layoutParams?.apply {
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            recyclerView?.layoutParams = recyclerView?.layoutParams
            // With wrap-content height the list grows to fit its items, so nested scrolling and
            // overscroll effects are turned off.
            recyclerView?.isNestedScrollingEnabled = false
            recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        } else {
            // 超过 3 张：计算精确高度
            val totalHeight = DimenUtil.getDimensionPixelSize(POPUP_HEIGHT_MULTI) -
                DimenUtil.getDimensionPixelSize(LIST_VERTICAL_SPACE) -
                DimenUtil.getDimensionPixelSize(LIST_BOTTOM_MARGIN)
            // The fixed height is the multi-coupon popup height minus the list's vertical space
            // and bottom margin, so extra items scroll inside the skin.
            recyclerView?.layoutParams?.apply {
                height = totalHeight
            }
            recyclerView?.layoutParams = recyclerView?.layoutParams
            recyclerView?.isNestedScrollingEnabled = true
        }
    }

    /**
     * 获取弹窗高度的尺寸资源
     */
    fun getPopupHeight(couponCount: Int): Int {
        // For example, 2 gives go_dimen_746 and 5 gives POPUP_HEIGHT_MULTI. A count of 0 or below
        // is not a map key and falls back to the one-coupon entry.
        return when {
            couponCount > 3 -> POPUP_HEIGHT_MULTI
            else -> COUPON_COUNT_HEIGHTS[couponCount] ?: COUPON_COUNT_HEIGHTS[1]!!
        }
    }

    // ========== 按钮样式 ==========

    fun applyButtonStyle(isDailyStyle: Boolean) {
        // Passing true picks the brand background with primary-background text; false picks the
        // customer yellow with primary-content text.
        val bgColor = DimenUtil.getColor(if (isDailyStyle) BUTTON_BG_DAILY else BUTTON_BG_NORMAL)
        val textColor = DimenUtil.getColor(if (isDailyStyle) BUTTON_TEXT_DAILY else BUTTON_TEXT_NORMAL)

        // Each call replaces the button background with a new rounded drawable instead of tinting
        // the layout's own background.
        actionButton?.background = GradientDrawable().apply {
            cornerRadius = DimenUtil.getDimension(BUTTON_RADIUS)
            setColor(bgColor)
        }
        actionButton?.setTextColor(textColor)
    }

    // ========== 内部类 ==========

    /**
     * 优惠券 RecyclerView 间距装饰
     */
    inner class CouponItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // A view without an adapter position returns -1. With at least one item, -1 falls into
            // the first branch and gets the normal gap.
            val position = parent.getChildAdapterPosition(view)
            val totalCount = state.itemCount

            when {
                // For example, with three items, positions 0 and 1 get ITEM_SPACING and position 2
                // gets the last-item gap.
                position < totalCount - 1 -> {
                    outRect.bottom = DimenUtil.getDimensionPixelSize(ITEM_SPACING)
                }
                position == totalCount - 1 -> {
                    // The last item's larger bottom gap depends on whether the list is in its
                    // fixed-height scrolling mode.
                    outRect.bottom = if (isMultiCoupon) {
                        DimenUtil.getDimensionPixelSize(LAST_ITEM_SPACING_MULTI)
                    } else {
                        DimenUtil.getDimensionPixelSize(LAST_ITEM_SPACING)
                    }
                }
            }
        }
    }
}
