/*
 * The view binding of layout home_image_bottom_tag, as view binding makes it.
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
 * Holds the background, image and text views of layout home_image_bottom_tag. Unlike bindings that
 * search in their constructor, this one looks the views up in bind and receives them as
 * constructor arguments.
 */
public final class HomeImageBottomTagBinding {

    private final FrameLayout rootView;
    public final View customerBaseTagBg;
    public final ImageView customerBaseTagImg;
    public final TextView customerBaseTagTv;

    private HomeImageBottomTagBinding(FrameLayout rootView, View customerBaseTagBg, ImageView customerBaseTagImg,
                                      TextView customerBaseTagTv) {
        this.rootView = rootView;
        this.customerBaseTagBg = customerBaseTagBg;
        this.customerBaseTagImg = customerBaseTagImg;
        this.customerBaseTagTv = customerBaseTagTv;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root's layout_ attributes get no parent to
     * resolve against, and the caller must add getRoot to a container itself.
     */
    public static HomeImageBottomTagBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null, since addView is called on it.
     */
    public static HomeImageBottomTagBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home_image_bottom_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The explicit casts fail with ClassCastException if a view under one of these ids has another
     * type; a missing id passes null through to its field.
     */
    public static HomeImageBottomTagBinding bind(View rootView) {
        return new HomeImageBottomTagBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.customer_base_tag_bg),
                (ImageView) rootView.findViewById(R.id.customer_base_tag_img),
                (TextView) rootView.findViewById(R.id.customer_base_tag_tv));
    }
}
