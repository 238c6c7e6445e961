/*
 * The view binding of layout customer_layout_home_pick_up, as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.soda.customer.R;

/**
 * Gives typed fields for the customer_layout_home_pick_up banner under its FrameLayout root: a
 * banner background, two shop images, a title and a decor view. Both inflate overloads end in
 * bind, which finds and casts each child once.
 */
public final class CustomerLayoutHomePickUpBinding {

    private final FrameLayout rootView;
    /**
     * Kept as plain View, so bind passes it uncast and any view class under this id fits.
     */
    public final View customerHomePickUpTitleDecor;
    public final ImageView customerIvHomePickUpBannerBg;
    public final ImageView customerIvHomeShopFirst;
    public final ImageView customerIvHomeShopSecond;
    public final TextView customerTvHomePickUpTitle;

    private CustomerLayoutHomePickUpBinding(FrameLayout rootView, View customerHomePickUpTitleDecor,
                                            ImageView customerIvHomePickUpBannerBg, ImageView customerIvHomeShopFirst,
                                            ImageView customerIvHomeShopSecond, TextView customerTvHomePickUpTitle) {
        this.rootView = rootView;
        this.customerHomePickUpTitleDecor = customerHomePickUpTitleDecor;
        this.customerIvHomePickUpBannerBg = customerIvHomePickUpBannerBg;
        this.customerIvHomeShopFirst = customerIvHomeShopFirst;
        this.customerIvHomeShopSecond = customerIvHomeShopSecond;
        this.customerTvHomePickUpTitle = customerTvHomePickUpTitle;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root is returned unattached and without parent layout params; the
     * caller adds it to a hierarchy.
     */
    public static CustomerLayoutHomePickUpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated with attachToRoot false so the layout's own root is returned; parent must be
     * non-null when attachToParent is true.
     */
    public static CustomerLayoutHomePickUpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.customer_layout_home_pick_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a FrameLayout; a found view of another class throws ClassCastException, and
     * a missing id leaves its field null.
     */
    public static CustomerLayoutHomePickUpBinding bind(View rootView) {
        return new CustomerLayoutHomePickUpBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.customer_home_pick_up_title_decor),
                (ImageView) rootView.findViewById(R.id.customer_iv_home_pick_up_banner_bg),
                (ImageView) rootView.findViewById(R.id.customer_iv_home_shop_first),
                (ImageView) rootView.findViewById(R.id.customer_iv_home_shop_second),
                (TextView) rootView.findViewById(R.id.customer_tv_home_pick_up_title));
    }
}
