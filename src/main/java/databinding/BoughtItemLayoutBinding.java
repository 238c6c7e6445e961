/*
 * View binding of an order-again shop card (customer_item_bought_layout): the shop's logo, name,
 * fulfilment tags and times bought, its cart button, and the dish row that scrolls sideways inside
 * a pull-up layout whose footer (footerLayout, customer_item_bought_footer) loads more.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.go_design.widget.button.GOButton;
import com.didi.soda.customer.R;
import com.didi.soda.order.history.order_again.binder.BoughtDishLinearLayout;
import com.didi.soda.order.history.order_again.binder.FulfillmentTagView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Gives typed fields for an order-again shop card: header views, cart button, refresh and scroll
 * containers, the dish row and its footer. bind hands the root to the private constructor, which
 * finds every view once; inflate builds the tree first. The footer is bound as its own subtree, so
 * its text and icon are searched only inside the customer_bought_footer view.
 */
public final class BoughtItemLayoutBinding {

    /** The pull-up footer's views. */
    public static final class FooterBinding {
        private final View rootView;
        public final TextView loadMoreText;
        public final TextView loadMoreIcon;

        /**
         * Lookups start from the footer view, not the card, so ids elsewhere in the card are never
         * matched; if the card has no footer id, rootView is null and these calls throw
         * NullPointerException.
         */
        private FooterBinding(View rootView) {
            this.rootView = rootView;
            loadMoreText = rootView.findViewById(R.id.customer_bought_footer_text);
            loadMoreIcon = rootView.findViewById(R.id.customer_bought_footer_icon);
        }

        public View getRoot() {
            return rootView;
        }
    }

    private final View rootView;
    public final ImageView shopLogo;
    public final TextView shopNameView;
    public final View shopNameExtraView;
    public final FulfillmentTagView fulfillmentTagView;
    public final View repurchaseTimesLayout;
    public final TextView repurchaseTimesNum;
    public final TextView repurchaseTimesUnit;
    public final GOButton viewCartButton;
    public final SmartRefreshLayout refreshLayout;
    public final HorizontalScrollView horizontalScrollView;
    public final FrameLayout dishContainer;
    public final BoughtDishLinearLayout dishScrollView;
    /**
     * Never null after construction, since the constructor always creates it, even when the
     * footer's own views are null.
     */
    public final FooterBinding footerLayout;

    /**
     * A view whose class differs from its field's type throws ClassCastException here; any other
     * missing id only leaves that field null.
     */
    private BoughtItemLayoutBinding(View rootView) {
        this.rootView = rootView;
        shopLogo = rootView.findViewById(R.id.customer_bought_shop_logo);
        shopNameView = rootView.findViewById(R.id.customer_bought_shop_name);
        shopNameExtraView = rootView.findViewById(R.id.customer_bought_shop_name_extra);
        fulfillmentTagView = rootView.findViewById(R.id.customer_bought_shop_fulfillment);
        repurchaseTimesLayout = rootView.findViewById(R.id.customer_bought_shop_times);
        repurchaseTimesNum = rootView.findViewById(R.id.customer_bought_shop_times_num);
        repurchaseTimesUnit = rootView.findViewById(R.id.customer_bought_shop_times_unit);
        viewCartButton = rootView.findViewById(R.id.customer_bought_view_cart);
        refreshLayout = rootView.findViewById(R.id.customer_bought_refresh);
        horizontalScrollView = rootView.findViewById(R.id.customer_bought_scroll);
        dishContainer = rootView.findViewById(R.id.customer_bought_dish_container);
        dishScrollView = rootView.findViewById(R.id.customer_bought_dishes);
        footerLayout = new FooterBinding(rootView.findViewById(R.id.customer_bought_footer));
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * parent lends layout params while the card is inflated unattached; addView runs only when
     * attachToParent is true and then needs a non-null parent.
     */
    public static BoughtItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.customer_item_bought_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The returned binding already holds its footer binding, so one call readies the whole card.
     */
    public static BoughtItemLayoutBinding bind(View rootView) {
        return new BoughtItemLayoutBinding(rootView);
    }
}
