/*
 * The view binding of layout customer_br_shop_logo_card (a merge layout), as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.widget.CustomerFixLineHeightTextView;
import com.didi.soda.customer.widget.RoundImageView;
import com.didi.soda.customer.widget.loading.LottieLoadingView;
import com.didi.soda.customer.widget.text.StrokeRichTextView;
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout;
import com.didi.soda.home.topgun.widget.SingleLineFlowWithImagesTailLayout;
import com.didi.soda.home.topgun.widget.collapsiblelayout.CollapsibleFlowLayout;
import com.didi.soda.home.topgun.widget.collapsiblelayout.CollapsibleFlowOptLayout;

/**
 * Binds the views of customer_br_shop_logo_card, a merge layout, so the binding's root is the
 * parent the card's views are merged into. inflate attaches the views to parent and then binds
 * parent; bind can also wrap a parent filled elsewhere. The constructor finds all fourteen views
 * once, from texts and images to the favour animation and the flow layouts for fulfilment, rating
 * and tags.
 */
public final class CustomerBrShopLogoCardBinding {

    private final View rootView;
    public final GOTextView aboutToCloseText;
    public final StrokeRichTextView adTagText;
    public final LottieLoadingView favorAnimation;
    public final FrameLayout favorContainer;
    public final GOIconView favorIcon;
    public final FlexibleFlowLayout fulfillmentLayout;
    public final GOIconView iconView;
    public final RoundImageView logoImage;
    public final View maskView;
    public final SingleLineFlowWithImagesTailLayout ratingLayout;
    public final CustomerFixLineHeightTextView shopNameText;
    public final GOTextView statusText;
    public final CollapsibleFlowLayout tagLayout;
    public final CollapsibleFlowOptLayout tagOptLayout;

    /**
     * Lookups search all of rootView, so when it is a parent with other children, a matching id
     * among those children could be returned instead; a view whose class differs from its field
     * throws ClassCastException, and a missing id leaves the field null.
     */
    private CustomerBrShopLogoCardBinding(View rootView) {
        this.rootView = rootView;
        aboutToCloseText = rootView.findViewById(R.id.about_to_close_text);
        adTagText = rootView.findViewById(R.id.ad_tag_text);
        favorAnimation = rootView.findViewById(R.id.favor_animation);
        favorContainer = rootView.findViewById(R.id.favor_container);
        favorIcon = rootView.findViewById(R.id.favor_icon);
        fulfillmentLayout = rootView.findViewById(R.id.fulfillment_layout);
        iconView = rootView.findViewById(R.id.icon_view);
        logoImage = rootView.findViewById(R.id.logo_image);
        maskView = rootView.findViewById(R.id.mask_view);
        ratingLayout = rootView.findViewById(R.id.rating_layout);
        shopNameText = rootView.findViewById(R.id.shop_name_text);
        statusText = rootView.findViewById(R.id.status_text);
        tagLayout = rootView.findViewById(R.id.tag_layout);
        tagOptLayout = rootView.findViewById(R.id.tag_opt_layout);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * The two-argument inflate attaches to parent, which a merge layout needs, so parent must be
     * non-null and is the root passed to bind.
     */
    public static CustomerBrShopLogoCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.customer_br_shop_logo_card, parent);
        return bind(parent);
    }

    /**
     * No cast of the root, so any View is accepted.
     */
    public static CustomerBrShopLogoCardBinding bind(View rootView) {
        return new CustomerBrShopLogoCardBinding(rootView);
    }
}
