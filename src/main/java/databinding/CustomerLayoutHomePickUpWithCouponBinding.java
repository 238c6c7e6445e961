/*
 * The view binding of layout customer_layout_home_pick_up_with_coupon, as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.soda.customer.R;

/**
 * Gives typed fields for customer_layout_home_pick_up_with_coupon under its LinearLayout root: a
 * coupon container, banner background, and title, subtitle and coupon texts. Both inflate
 * overloads end in bind, which finds and casts each child once, so the final fields hold the same
 * views for the binding's life.
 */
public final class CustomerLayoutHomePickUpWithCouponBinding {

    private final LinearLayout rootView;
    public final FrameLayout customerHomePickUpCouponContainer;
    public final ImageView customerIvHomePickUpBannerBg;
    public final TextView customerTvHomePickUpCoupon;
    public final TextView customerTvHomePickUpSubTitle;
    public final TextView customerTvHomePickUpTitle;

    /**
     * Three TextView arguments come by position, so bind must keep their order; swapping title and
     * subtitle would compile yet put each text in the other view.
     */
    private CustomerLayoutHomePickUpWithCouponBinding(LinearLayout rootView, FrameLayout customerHomePickUpCouponContainer,
                                                      ImageView customerIvHomePickUpBannerBg, TextView customerTvHomePickUpCoupon,
                                                      TextView customerTvHomePickUpSubTitle, TextView customerTvHomePickUpTitle) {
        this.rootView = rootView;
        this.customerHomePickUpCouponContainer = customerHomePickUpCouponContainer;
        this.customerIvHomePickUpBannerBg = customerIvHomePickUpBannerBg;
        this.customerTvHomePickUpCoupon = customerTvHomePickUpCoupon;
        this.customerTvHomePickUpSubTitle = customerTvHomePickUpSubTitle;
        this.customerTvHomePickUpTitle = customerTvHomePickUpTitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to passing a null parent and false: the root comes back unattached.
     */
    public static CustomerLayoutHomePickUpWithCouponBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent only lends layout params unless attachToParent is true, when addView needs it
     * non-null.
     */
    public static CustomerLayoutHomePickUpWithCouponBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.customer_layout_home_pick_up_with_coupon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a LinearLayout; a found view of another class throws ClassCastException,
     * and a missing id passes null.
     */
    public static CustomerLayoutHomePickUpWithCouponBinding bind(View rootView) {
        return new CustomerLayoutHomePickUpWithCouponBinding((LinearLayout) rootView,
                (FrameLayout) rootView.findViewById(R.id.customer_home_pick_up_coupon_container),
                (ImageView) rootView.findViewById(R.id.customer_iv_home_pick_up_banner_bg),
                (TextView) rootView.findViewById(R.id.customer_tv_home_pick_up_coupon),
                (TextView) rootView.findViewById(R.id.customer_tv_home_pick_up_sub_title),
                (TextView) rootView.findViewById(R.id.customer_tv_home_pick_up_title));
    }
}
