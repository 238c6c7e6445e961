/*
 * View binding of layout/customer_binder_home_combine_king_kong.xml, as view binding makes it:
 * the root, the paged combined grid and its page indicator.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import com.didi.soda.customer.R;
import com.didi.soda.home.kingkong.widget.HomeKingKongPageIndicator;
import com.didi.soda.home.topgun.widget.PageScrollStyleRecyclerView;

/**
 * Binds a tree inflated elsewhere: bind requires a LinearLayout root, and the constructor finds
 * the paged RecyclerView and its page indicator once.
 */
public final class CustomerBinderHomeCombineKingKongBinding {

    private final LinearLayout rootView;
    public final PageScrollStyleRecyclerView homeCombineKingKongRv;
    public final HomeKingKongPageIndicator homeCombineKingKongIndicator;

    /**
     * Each field's type fixes findViewById's inferred type, so a view of another class under its
     * id throws ClassCastException; a missing id leaves the field null.
     */
    private CustomerBinderHomeCombineKingKongBinding(LinearLayout rootView) {
        this.rootView = rootView;
        homeCombineKingKongRv = rootView.findViewById(R.id.home_combine_king_kong_rv);
        homeCombineKingKongIndicator = rootView.findViewById(R.id.home_combine_king_kong_indicator);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CustomerBinderHomeCombineKingKongBinding bind(View rootView) {
        return new CustomerBinderHomeCombineKingKongBinding((LinearLayout) rootView);
    }
}
