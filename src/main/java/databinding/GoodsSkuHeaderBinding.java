/*
 * View binding of layout/goods_sku_header.xml, as view binding makes it: the root and a field per view with
 * an id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.widget.FeatureTagContainerView;
import com.didi.soda.customer.widget.goodsV2.GoodsStateBarV2;
import com.didi.soda.customer.widget.headerview.CustomerTabLayout;
import com.didi.soda.customer.widget.ribbon.RibbonLayoutV2;
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView;
import com.didi.soda.customer.widget.text.RichTextView;
import com.didi.soda.goodsV2.widgets.GoodDetailTagView;
import com.didi.soda.goodsV2.widgets.InTitleGoodDetailTagView;

/**
 * Holds the header views of layout goods_sku_header, each found once by id when the binding is
 * built; since the constructor is private, a binding can only be created through the static
 * inflate or bind methods.
 */
public final class GoodsSkuHeaderBinding {

    /**
     * The layout's top-level view, kept private so callers reach it through getRoot; the public
     * fields are all looked up beneath it.
     */
    private final ConstraintLayout rootView;
    public final ImageView headImage;
    public final GOTextView nameText;
    public final GOIconView portionIcon;
    public final ImageView imageMark;
    public final TextView portionDesc;
    public final TextView avgPrice;
    public final ConstraintLayout portionLayout;
    public final GOTextView priceText;
    public final TextView specSelectionText;
    public final LinearLayout specSelectionLayout;
    public final LinearLayout salesRankLayout;
    public final TextView legacyTag;
    public final GoodsStateBarV2 stateBar;
    public final View imageMask;
    public final LinearLayout tagRowLayout;
    public final GOIconView praiseIcon;
    public final CustomerAppCompatTextView rateText;
    public final CustomerAppCompatTextView secondaryText;
    public final RibbonLayoutV2 ribbonLayout;
    public final GoodDetailTagView detailTagView;
    public final Space detailTagSpace;
    public final LinearLayout purchaseCheckLayout;
    public final ImageView checkIcon;
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout infoLayout;
    public final CustomerTabLayout tabLayout;
    public final FrameLayout tabContainer;
    public final LinearLayout topBarLayout;
    public final ConstraintLayout titleLayout;
    public final TextView hiddenTitle;
    public final GOIconView closeIcon;
    public final LinearLayout superScriptLayout;
    public final RichTextView superScriptText;
    public final ImageView superScriptImage;
    public final LinearLayout headerTopLayout;
    public final FeatureTagContainerView featureTagContainer;
    public final InTitleGoodDetailTagView inTitleTagView;
    public final GOTextView subtitleText;
    public final GOIconView shareIcon;
    /**
     * Barrier is a ConstraintLayout helper that takes the position of the outermost of the views
     * it references, so other views can be constrained to it.
     */
    public final Barrier barrier;

    /**
     * Looks up each id with findViewById on the root, which searches the root's whole subtree, so
     * views nested inside contentLayout, titleLayout or any other group are found directly. An id
     * absent from the inflated layout leaves its field null. A view whose class doesn't fit the
     * field's type throws ClassCastException at that assignment, because the generic return type
     * is cast there. The lookups run once, so a view added or replaced later is not reflected in
     * these fields.
     */
    private GoodsSkuHeaderBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.headImage = rootView.findViewById(R.id.head_image);
        this.nameText = rootView.findViewById(R.id.name_text);
        this.portionIcon = rootView.findViewById(R.id.portion_icon);
        this.imageMark = rootView.findViewById(R.id.image_mark);
        this.portionDesc = rootView.findViewById(R.id.portion_desc);
        this.avgPrice = rootView.findViewById(R.id.avg_price);
        this.portionLayout = rootView.findViewById(R.id.portion_layout);
        this.priceText = rootView.findViewById(R.id.price_text);
        this.specSelectionText = rootView.findViewById(R.id.spec_selection_text);
        this.specSelectionLayout = rootView.findViewById(R.id.spec_selection_layout);
        this.salesRankLayout = rootView.findViewById(R.id.sales_rank_layout);
        this.legacyTag = rootView.findViewById(R.id.legacy_tag);
        this.stateBar = rootView.findViewById(R.id.state_bar);
        this.imageMask = rootView.findViewById(R.id.image_mask);
        this.tagRowLayout = rootView.findViewById(R.id.tag_row_layout);
        this.praiseIcon = rootView.findViewById(R.id.praise_icon);
        this.rateText = rootView.findViewById(R.id.rate_text);
        this.secondaryText = rootView.findViewById(R.id.secondary_text);
        this.ribbonLayout = rootView.findViewById(R.id.ribbon_layout);
        this.detailTagView = rootView.findViewById(R.id.detail_tag_view);
        this.detailTagSpace = rootView.findViewById(R.id.detail_tag_space);
        this.purchaseCheckLayout = rootView.findViewById(R.id.purchase_check_layout);
        this.checkIcon = rootView.findViewById(R.id.check_icon);
        this.contentLayout = rootView.findViewById(R.id.content_layout);
        this.infoLayout = rootView.findViewById(R.id.info_layout);
        this.tabLayout = rootView.findViewById(R.id.tab_layout);
        this.tabContainer = rootView.findViewById(R.id.tab_container);
        this.topBarLayout = rootView.findViewById(R.id.top_bar_layout);
        this.titleLayout = rootView.findViewById(R.id.title_layout);
        this.hiddenTitle = rootView.findViewById(R.id.hidden_title);
        this.closeIcon = rootView.findViewById(R.id.close_icon);
        this.superScriptLayout = rootView.findViewById(R.id.super_script_layout);
        this.superScriptText = rootView.findViewById(R.id.super_script_text);
        this.superScriptImage = rootView.findViewById(R.id.super_script_image);
        this.headerTopLayout = rootView.findViewById(R.id.header_top_layout);
        this.featureTagContainer = rootView.findViewById(R.id.feature_tag_container);
        this.inTitleTagView = rootView.findViewById(R.id.in_title_tag_view);
        this.subtitleText = rootView.findViewById(R.id.subtitle_text);
        this.shareIcon = rootView.findViewById(R.id.share_icon);
        this.barrier = rootView.findViewById(R.id.barrier);
    }

    /**
     * Returns the same root instance on each call; this is the view a caller must add to a
     * container itself when inflate was called with attachToParent false.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and binds it in one step. Passing parent lets the inflater give the root
     * layout params that fit that parent even when attachToParent is false. With attachToParent
     * true, parent must be non-null or addView throws a NullPointerException.
     */
    public static GoodsSkuHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and attaches separately, because an attaching inflate returns
        // the parent instead of the layout's own root, and bind needs that root to cast to
        // ConstraintLayout.
        View root = inflater.inflate(R.layout.goods_sku_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the optional addView, so when attached, the returned binding's root
        // already has its parent.
        return bind(root);
    }

    /**
     * Wraps a view inflated elsewhere. The cast throws ClassCastException if rootView is not a
     * ConstraintLayout, and a null rootView makes the constructor's first findViewById throw a
     * NullPointerException.
     */
    public static GoodsSkuHeaderBinding bind(View rootView) {
        return new GoodsSkuHeaderBinding((ConstraintLayout) rootView);
    }
}
