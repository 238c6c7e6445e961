/*
 * View binding of layout/home_dish_tag_view.xml, as view binding makes it: the root and a field per view with
 * an id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.widget.seckill.CustomerCountDownView;

/**
 * Gives typed access to the text, image and countdown views of layout home_dish_tag_view under a
 * FrameLayout root, each found once at construction.
 */
public final class HomeDishTagViewBinding {

    private final FrameLayout rootView;
    public final TextView customerBaseTagTv;
    public final ImageView customerBaseTagImg;
    public final CustomerCountDownView customerBaseTagCountDown;

    /**
     * Lookups run once, so replacing one of these views later leaves its field pointing at the old
     * one; an id absent from the layout yields null.
     */
    private HomeDishTagViewBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.customerBaseTagTv = rootView.findViewById(R.id.customer_base_tag_tv);
        this.customerBaseTagImg = rootView.findViewById(R.id.customer_base_tag_img);
        this.customerBaseTagCountDown = rootView.findViewById(R.id.customer_base_tag_count_down);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passing parent with attachToParent false still gives the inflated root layout params suited
     * to that parent. Passing true adds the root via addView, which needs a non-null parent.
     */
    public static HomeDishTagViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home_dish_tag_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Casts to FrameLayout, so a view of another type throws ClassCastException.
     */
    public static HomeDishTagViewBinding bind(View rootView) {
        return new HomeDishTagViewBinding((FrameLayout) rootView);
    }
}
