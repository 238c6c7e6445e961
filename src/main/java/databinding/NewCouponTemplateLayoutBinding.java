/*
 * The view binding of layout new_coupon_template_layout, as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.go_design.widget.icon.GOIconView;
import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.R;

/**
 * Holds the six views of layout new_coupon_template_layout under a FrameLayout root; bind looks
 * them up and passes them to the private constructor, which only stores them.
 */
public final class NewCouponTemplateLayoutBinding {

    private final FrameLayout rootView;
    public final GOTextView actionButton;
    public final GOIconView closeButton;
    public final ConstraintLayout contentLayout;
    public final ImageView multiCouponBg;
    public final NovaRecyclerView recyclerView;
    public final ImageView skinImage;

    /**
     * The argument order must match the parameter list exactly. multiCouponBg and skinImage are
     * both ImageView, so swapping them at the call in bind would still compile but bind each field
     * to the other view.
     */
    private NewCouponTemplateLayoutBinding(FrameLayout rootView, GOTextView actionButton, GOIconView closeButton,
                                           ConstraintLayout contentLayout, ImageView multiCouponBg,
                                           NovaRecyclerView recyclerView, ImageView skinImage) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.closeButton = closeButton;
        this.contentLayout = contentLayout;
        this.multiCouponBg = multiCouponBg;
        this.recyclerView = recyclerView;
        this.skinImage = skinImage;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passing parent with attachToParent false gives the root layout params for that parent
     * without adding it. Passing true adds it with addView, so parent must then be non-null.
     */
    public static NewCouponTemplateLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.new_coupon_template_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each explicit cast throws ClassCastException if the view under that id has another type, and
     * the root must be a FrameLayout. An id missing from the layout passes null through to its
     * field.
     */
    public static NewCouponTemplateLayoutBinding bind(View rootView) {
        return new NewCouponTemplateLayoutBinding((FrameLayout) rootView,
                (GOTextView) rootView.findViewById(R.id.action_button),
                (GOIconView) rootView.findViewById(R.id.close_button),
                (ConstraintLayout) rootView.findViewById(R.id.content_layout),
                (ImageView) rootView.findViewById(R.id.multi_coupon_bg),
                (NovaRecyclerView) rootView.findViewById(R.id.recycler_view),
                (ImageView) rootView.findViewById(R.id.skin_image));
    }
}
