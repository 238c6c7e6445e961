/*
 * The view binding of layout home_coupon_window_single_item, as view binding makes it.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.soda.customer.R;

public final class HomeCouponWindowSingleItemBinding {

    /**
     * The root stays private behind getRoot; the four public views are children of it, looked up
     * by id in bind.
     */
    private final LinearLayout rootView;
    public final TextView contentView;
    public final ImageView imageView;
    public final TextView subTitleView;
    public final TextView titleView;

    private HomeCouponWindowSingleItemBinding(LinearLayout rootView, TextView contentView, ImageView imageView,
                                      TextView subTitleView, TextView titleView) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.imageView = imageView;
        this.subTitleView = subTitleView;
        this.titleView = titleView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, no parent layout params are applied to the root and nothing is attached.
     */
    public static HomeCouponWindowSingleItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing true for attachToParent needs a non-null parent, to which the root is added as the
     * last child.
     */
    public static HomeCouponWindowSingleItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false here so a non-null parent can still supply layout params from the
        // layout's root attributes, while the only add is the one below.
        View root = inflater.inflate(R.layout.home_coupon_window_single_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout and every id must resolve to a view of the field's type,
     * else the cast throws ClassCastException; an id not found under rootView leaves that field
     * null.
     */
    public static HomeCouponWindowSingleItemBinding bind(View rootView) {
        return new HomeCouponWindowSingleItemBinding((LinearLayout) rootView,
                (TextView) rootView.findViewById(R.id.content_view),
                (ImageView) rootView.findViewById(R.id.image_view),
                (TextView) rootView.findViewById(R.id.sub_title_view),
                (TextView) rootView.findViewById(R.id.title_view));
    }
}
