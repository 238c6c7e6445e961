/*
 * The view binding of layout shop_with_dish_layout, as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.widget.loading.LottieLoadingView;
import com.didi.soda.customer.widget.text.StrokeRichTextView;
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout;

import com.didi.soda.customer.R;

/**
 * Binds the shop card layout: the ConstraintLayout root and twelve views found by id, each exposed
 * as a public final field.
 */
public final class ShopWithDishLayoutBinding {

    /**
     * Only the root is private; getRoot returns it, while every other view is read straight from
     * its field.
     */
    private final ConstraintLayout rootView;
    public final ConstraintLayout clCardRoot;
    public final FrameLayout flFavor;
    public final FlexibleFlowLayout flowRating;
    public final FlexibleFlowLayout flowTags;
    public final GOIconView iconFavor;
    public final ImageView ivLogo;
    public final LinearLayout llDishTopLayout;
    public final LottieLoadingView lottieFavor;
    public final RecyclerView rvDishItems;
    public final StrokeRichTextView tvAdTag;
    public final GOTextView tvShopName;
    public final GOTextView tvViewMore;

    /**
     * The constructor only stores what bind found; it checks nothing, so a null argument stays a
     * null field.
     */
    private ShopWithDishLayoutBinding(ConstraintLayout rootView, ConstraintLayout clCardRoot, FrameLayout flFavor, FlexibleFlowLayout flowRating, FlexibleFlowLayout flowTags, GOIconView iconFavor, ImageView ivLogo, LinearLayout llDishTopLayout, LottieLoadingView lottieFavor, RecyclerView rvDishItems, StrokeRichTextView tvAdTag, GOTextView tvShopName, GOTextView tvViewMore) {
        this.rootView = rootView;
        this.clCardRoot = clCardRoot;
        this.flFavor = flFavor;
        this.flowRating = flowRating;
        this.flowTags = flowTags;
        this.iconFavor = iconFavor;
        this.ivLogo = ivLogo;
        this.llDishTopLayout = llDishTopLayout;
        this.lottieFavor = lottieFavor;
        this.rvDishItems = rvDishItems;
        this.tvAdTag = tvAdTag;
        this.tvShopName = tvShopName;
        this.tvViewMore = tvViewMore;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ShopWithDishLayoutBinding inflate(LayoutInflater inflater) {
        // With a null parent and false, the inflater has no parent to build the root's layout
        // params from, and the root is returned unattached.
        return inflate(inflater, null, false);
    }

    public static ShopWithDishLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching; addView does it when attachToParent is true,
        // and then needs a non-null parent.
        View root = inflater.inflate(R.layout.shop_with_dish_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ShopWithDishLayoutBinding bind(View rootView) {
        // Each lookup is cast to its field's type: a null from a missing id passes the cast, but a
        // view of another class under a matching id throws ClassCastException. findViewById also
        // checks the root itself, so clCardRoot is the root when the root carries id cl_card_root.
        // The root's cast is evaluated first, so a root that is no ConstraintLayout fails before
        // any lookup.
        return new ShopWithDishLayoutBinding((ConstraintLayout) rootView,
                (ConstraintLayout) rootView.findViewById(R.id.cl_card_root),
                (FrameLayout) rootView.findViewById(R.id.fl_favor),
                (FlexibleFlowLayout) rootView.findViewById(R.id.flow_rating),
                (FlexibleFlowLayout) rootView.findViewById(R.id.flow_tags),
                (GOIconView) rootView.findViewById(R.id.icon_favor),
                (ImageView) rootView.findViewById(R.id.iv_logo),
                (LinearLayout) rootView.findViewById(R.id.ll_dish_top_layout),
                (LottieLoadingView) rootView.findViewById(R.id.lottie_favor),
                (RecyclerView) rootView.findViewById(R.id.rv_dish_items),
                (StrokeRichTextView) rootView.findViewById(R.id.tv_ad_tag),
                (GOTextView) rootView.findViewById(R.id.tv_shop_name),
                (GOTextView) rootView.findViewById(R.id.tv_view_more));
    }
}
