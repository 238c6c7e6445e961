/*
 * The view binding of layout shop_with_dish_no_pic_card, as view binding makes it.
 */
package viewbinding;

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
import com.didi.soda.home.topgun.widget.SingleLineFlowWithImagesTailLayout;

import com.didi.soda.customer.R;

public final class ShopWithDishNoPicCardBinding {

    /**
     * The card's root, reached only through getRoot; the fourteen public fields below are views
     * found by id inside it.
     */
    private final ConstraintLayout rootView;
    public final ConstraintLayout clCardContent;
    public final FrameLayout flFavor;
    public final FlexibleFlowLayout flFulfillment;
    public final SingleLineFlowWithImagesTailLayout flRating;
    public final FlexibleFlowLayout flTags;
    public final GOIconView ivFavorIcon;
    public final ImageView ivLogo;
    public final LinearLayout llShopInfo;
    public final LottieLoadingView lottieFavor;
    public final RecyclerView rvDishItems;
    public final GOTextView tvAboutToClose;
    public final StrokeRichTextView tvAdTag;
    public final GOTextView tvShopName;
    public final GOTextView tvViewMore;

    /**
     * Only bind calls this, passing views in field order; several parameters share a type (the two
     * ConstraintLayouts, the two FlexibleFlowLayouts, the three GOTextViews), so swapping two of
     * them in bind still compiles but binds the wrong view to a field.
     */
    private ShopWithDishNoPicCardBinding(ConstraintLayout rootView, ConstraintLayout clCardContent, FrameLayout flFavor, FlexibleFlowLayout flFulfillment, SingleLineFlowWithImagesTailLayout flRating, FlexibleFlowLayout flTags, GOIconView ivFavorIcon, ImageView ivLogo, LinearLayout llShopInfo, LottieLoadingView lottieFavor, RecyclerView rvDishItems, GOTextView tvAboutToClose, StrokeRichTextView tvAdTag, GOTextView tvShopName, GOTextView tvViewMore) {
        this.rootView = rootView;
        this.clCardContent = clCardContent;
        this.flFavor = flFavor;
        this.flFulfillment = flFulfillment;
        this.flRating = flRating;
        this.flTags = flTags;
        this.ivFavorIcon = ivFavorIcon;
        this.ivLogo = ivLogo;
        this.llShopInfo = llShopInfo;
        this.lottieFavor = lottieFavor;
        this.rvDishItems = rvDishItems;
        this.tvAboutToClose = tvAboutToClose;
        this.tvAdTag = tvAdTag;
        this.tvShopName = tvShopName;
        this.tvViewMore = tvViewMore;
    }

    /**
     * Returns the view bind was given, the card's root ConstraintLayout.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Parentless form: the root gets no layout params from a parent and is not attached.
     */
    public static ShopWithDishNoPicCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent; the root then becomes that parent's last
     * child.
     */
    public static ShopWithDishNoPicCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false so a non-null parent still supplies layout params from the layout's root
        // attributes, leaving the add below as the only attachment.
        View root = inflater.inflate(R.layout.shop_with_dish_no_pic_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout and each id must resolve to a view of its field's type,
     * including the custom flow layouts, icon, text and loading views, or the cast throws
     * ClassCastException; an id absent from the tree leaves its field null.
     */
    public static ShopWithDishNoPicCardBinding bind(View rootView) {
        return new ShopWithDishNoPicCardBinding((ConstraintLayout) rootView,
                (ConstraintLayout) rootView.findViewById(R.id.cl_card_content),
                (FrameLayout) rootView.findViewById(R.id.fl_favor),
                (FlexibleFlowLayout) rootView.findViewById(R.id.fl_fulfillment),
                (SingleLineFlowWithImagesTailLayout) rootView.findViewById(R.id.fl_rating),
                (FlexibleFlowLayout) rootView.findViewById(R.id.fl_tags),
                (GOIconView) rootView.findViewById(R.id.iv_favor_icon),
                (ImageView) rootView.findViewById(R.id.iv_logo),
                (LinearLayout) rootView.findViewById(R.id.ll_shop_info),
                (LottieLoadingView) rootView.findViewById(R.id.lottie_favor),
                (RecyclerView) rootView.findViewById(R.id.rv_dish_items),
                (GOTextView) rootView.findViewById(R.id.tv_about_to_close),
                (StrokeRichTextView) rootView.findViewById(R.id.tv_ad_tag),
                (GOTextView) rootView.findViewById(R.id.tv_shop_name),
                (GOTextView) rootView.findViewById(R.id.tv_view_more));
    }
}
