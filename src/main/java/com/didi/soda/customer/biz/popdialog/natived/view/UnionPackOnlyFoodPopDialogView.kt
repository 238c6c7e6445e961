/*
 * Shows a popup dialog whose content area is a vertical list of coupons. onCreate inflates and
 * binds the layout once, then gives the list a vertical layout manager and a spacing decoration.
 * createContentView returns that same inflated view, so onCreate has to run first. updatePopDialog
 * builds tracking parameters from the entity and, for a non-empty coupon list, installs a
 * CouponAdapter whose clicks are forwarded to the presenter. It then shows or hides the top image
 * depending on how many coupons there are.
 */
package com.didi.soda.customer.biz.popdialog.natived.view

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.soda.customer.biz.popdialog.natived.presenter.UnionPackPresenter
import com.didi.soda.customer.foundation.rpc.entity.CouponEntity
import com.didi.soda.customer.foundation.rpc.entity.NAPopDialogEntity
import com.didi.soda.customer.foundation.util.ResourceUtils
import binding.PopDialogCouponsBinding
import adapter.CouponAdapter

/**
 * 只有food的弹窗的情况，才使用这种
 * 内容区域显示coupon列表
 */
internal class UnionPackOnlyFoodPopDialogView : AbstractBrazilUnionPackPopDialogView() {

    /**
     * Stays null until onCreate runs, and createContentView hands it back unchanged.
     */
    private var inflatedView: View? = null
    private var binding2: PopDialogCouponsBinding? = null

    private var recyclerView: RecyclerView? = null

    override fun onCreate() {
        super.onCreate()
        val inflater = LayoutInflater.from(context)
        inflatedView = inflater.inflate(com.didi.soda.customer.R.layout.customer_dialog_union_pack_only_food_coupons_brazil, null, false)
        // The binding is bound to the root inflated above, so the recyclerView it exposes belongs
        // to the view that createContentView later returns.
        binding2 = PopDialogCouponsBinding.bind(inflatedView!!)
        recyclerView = binding2?.recyclerView
        recyclerView?.run {
            layoutManager = LinearLayoutManager(this@UnionPackOnlyFoodPopDialogView.context).apply {
                orientation = RecyclerView.VERTICAL
            }
        }
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                // For a view that is being removed, this can be RecyclerView.NO_POSITION (-1),
                // which falls into the first branch when the list is non-empty.
                val itemPosition = parent.getChildAdapterPosition(view)
                // 获取item的总数
                val itemCount = state.itemCount

                // 计算内部item的上下间距
                if (itemPosition < itemCount - 1) { // 排除最后一个item
                    // With 5 items, positions 0 to 3 get itemSpacing, and position 4 gets
                    // lastItemBottomSpacing because 5 > 3. With 3 items, the last one gets no
                    // bottom offset.
                    outRect.bottom = itemSpacing
                } else {
                    // 最后一个item特殊处理
                    // 当item总数大于maxCountThreshold时，在最后一个item后添加额外间距
                    if (itemCount > maxCountThreshold && itemPosition == itemCount - 1) {
                        outRect.bottom = lastItemBottomSpacing
                    }
                }
            }
        })
    }

    override fun createContentView(container: ViewGroup): View? {
        return inflatedView
    }

    override fun updatePopDialog(popDialogEntity: NAPopDialogEntity?) {
        super.updatePopDialog(popDialogEntity)

        // 创建popupOmegaParams映射对象
        val popupOmegaParams = mapOf(
            "is_union_coupon" to if (popDialogEntity?.info?.templateType == 20) "1" else "0",
            "coupon_product_id" to popDialogEntity?.info?.couponProductId.toString(),
            "coupon_act_id" to popDialogEntity?.info?.couponActId.toString(),
            "rec_id" to popDialogEntity?.info?.recId.toString()
        )

        // When the list is null or empty, the adapter and the top image are left as they were set
        // by any earlier update.
        val couponList = popDialogEntity?.info?.couponList

        // 只有当couponList不为空时才设置适配器
        if (!couponList.isNullOrEmpty()) {
            // The same map is captured by every click callback, so each click reports the
            // parameters of the entity that was bound.
            bindCoupons(couponList, popupOmegaParams)
        }
    }

    /**
     * 绑定优惠券列表到RecyclerView
     *
     * @param couponList 优惠券列表
     * @param popupOmegaParams 埋点参数映射
     */
    private fun bindCoupons(couponList: List<CouponEntity>, popupOmegaParams: Map<String, Any?>) {
        // 获取presenter
        val presenter = presenter as? UnionPackPresenter
        // Each update replaces the whole adapter rather than updating the existing one in place.
        recyclerView?.adapter = CouponAdapter(couponList) { index, couponEntity ->
            onCouponClicked(presenter, popupOmegaParams, index, couponEntity)
        }

        // 控制footer显示/隐藏
        updateFooterVisibility(couponList.size)
    }

    /**
     * 处理优惠券点击事件
     *
     * @param presenter UnionPackPresenter实例
     * @param popupOmegaParams 埋点参数映射
     * @param index 优惠券在列表中的位置索引
     * @param couponEntity 优惠券实体
     */
    private fun onCouponClicked(
        presenter: UnionPackPresenter?,
        popupOmegaParams: Map<String, Any?>,
        index: Int,
        couponEntity: CouponEntity
    ) {
        // The fourth argument is always null here, and the index is whatever CouponAdapter passes
        // to its callback.
        presenter?.handleCouponClick(
            couponEntity.couponId,
            couponEntity.couponBusinessType,
            couponEntity.platformMealCouponType,
            null,
            index,
            popupOmegaParams
        )
    }

    // 常量定义
    private val maxCountThreshold = 3 // 最大数量阈值，超过此数量时显示footer并给最后一个item添加底部间距
    /**
     * Property initializers run when the object is constructed, before onCreate, so the decoration
     * sees resolved pixel sizes.
     */
    private val lastItemBottomSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_64) // 最后一个item的底部间距
    private val itemSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_16) // 普通item之间的间距
    private val footerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_48)

    /**
     * 更新footer可见性
     *
     * @param couponCount 优惠券数量
     */
    private fun updateFooterVisibility(couponCount: Int) {

        // 根据优惠券数量控制footer可见性
        if (couponCount > maxCountThreshold) {
            // 数量超过阈值，显示footer
            setTopImageVisibility(View.VISIBLE)
        } else {
            // 数量不超过阈值，隐藏footer
            setTopImageVisibility(View.GONE)
            setContainerBottomMargin(footerHeight)
        }

    }

}
