/*
 * View binding of layout/goods_purchase.xml, as view binding makes it: the root and a field per view with
 * an id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.widget.CustomerCouponContainerLayout;
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalView;
import com.didi.soda.customer.widget.goodsV2.purchase.GoodsPurchaseCounterNewSku;
import com.didi.soda.customer.widget.loading.LottieLoadingView;
import com.didi.soda.goodsV2.widgets.GoodsAddCartButton;
import com.didi.soda.goodsV2.widgets.GoodsSkuHeaderView;

/**
 * Gives typed fields for each id'd view of goods_purchase under its ConstraintLayout root, from
 * the loading and abnormal views to the header, list, coupon area, purchase counter and bottom
 * button. bind hands the root to the private constructor, which finds all seventeen views once;
 * inflate builds the tree first.
 */
public final class GoodsPurchaseBinding {

    /**
     * The layout's root, returned by getRoot; contentLayout and shadowConstrain are other
     * ConstraintLayouts found by id.
     */
    private final ConstraintLayout rootView;
    public final TopGunAbnormalView abnormalView;
    public final GoodsPurchaseCounterNewSku purchaseCounter;
    public final FrameLayout frameContainer;
    public final LottieLoadingView loadingView;
    public final GoodsSkuHeaderView headerView;
    public final GOIconView backIcon;
    public final LinearLayout topLayout;
    public final ConstraintLayout contentLayout;
    public final GoodsAddCartButton bottomButton;
    /**
     * titleView and backView are plain View, so any view class fits their ids, while titleTvView
     * and backIcon are typed text and icon views.
     */
    public final View titleView;
    public final TextView titleTvView;
    public final View backView;
    public final FrameLayout stickyHeaderContainer;
    public final NovaRecyclerView recyclerView;
    public final ConstraintLayout shadowConstrain;
    public final CustomerCouponContainerLayout couponContainer;
    public final GOTextView couponDescView;

    /**
     * Each field's type fixes findViewById's inferred type, so a view of another class under its
     * id throws ClassCastException during construction; a missing id only leaves that field null.
     */
    private GoodsPurchaseBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.abnormalView = rootView.findViewById(R.id.abnormal_view);
        this.purchaseCounter = rootView.findViewById(R.id.purchase_counter);
        this.frameContainer = rootView.findViewById(R.id.frame_container);
        this.loadingView = rootView.findViewById(R.id.loading_view);
        this.headerView = rootView.findViewById(R.id.header_view);
        this.backIcon = rootView.findViewById(R.id.back_icon);
        this.topLayout = rootView.findViewById(R.id.top_layout);
        this.contentLayout = rootView.findViewById(R.id.content_layout);
        this.bottomButton = rootView.findViewById(R.id.bottom_button);
        this.titleView = rootView.findViewById(R.id.title_view);
        this.titleTvView = rootView.findViewById(R.id.title_tv_view);
        this.backView = rootView.findViewById(R.id.back_view);
        this.stickyHeaderContainer = rootView.findViewById(R.id.sticky_header_container);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.shadowConstrain = rootView.findViewById(R.id.shadow_constrain);
        this.couponContainer = rootView.findViewById(R.id.coupon_container);
        this.couponDescView = rootView.findViewById(R.id.coupon_desc_view);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated with attachToRoot false so the layout's root is returned; parent gets it through
     * addView only when attachToParent is true and must then be non-null.
     */
    public static GoodsPurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.goods_purchase, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * bind fails with ClassCastException unless the root is a ConstraintLayout.
     */
    public static GoodsPurchaseBinding bind(View rootView) {
        return new GoodsPurchaseBinding((ConstraintLayout) rootView);
    }
}
