/*
 * View binding of layout/customer_binder_home_page_scroll_style_king_kong.xml, as view binding
 * makes it: the root, the paged grid and its page indicator.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import com.didi.soda.customer.R;
import com.didi.soda.home.kingkong.widget.HomeKingKongPageIndicator;
import com.didi.soda.home.topgun.widget.PageScrollRecyclerView;

/**
 * Wraps an already inflated customer_binder_home_page_scroll_style_king_kong root and holds its
 * paged recycler view and page indicator. The only way in is bind, so the caller must inflate the
 * layout itself.
 */
public final class HomePageScrollStyleKingKongBinding {

    private final LinearLayout rootView;
    public final PageScrollRecyclerView homePageScrollStyleKingkongRc;
    public final HomeKingKongPageIndicator homePageScrollStyleKingkongIndicator;

    private HomePageScrollStyleKingKongBinding(LinearLayout rootView, PageScrollRecyclerView recyclerView,
                                               HomeKingKongPageIndicator indicator) {
        this.rootView = rootView;
        this.homePageScrollStyleKingkongRc = recyclerView;
        this.homePageScrollStyleKingkongIndicator = indicator;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Looks both views up before the constructor runs and passes them in. The root must be a
     * LinearLayout or the cast throws ClassCastException, and an id missing from the layout yields
     * a null field.
     */
    public static HomePageScrollStyleKingKongBinding bind(View rootView) {
        return new HomePageScrollStyleKingKongBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.home_page_scroll_style_kingkong_rc),
                rootView.findViewById(R.id.home_page_scroll_style_kingkong_indicator));
    }
}
