/*
 * View binding of layout/home_guide_layout.xml, as view binding makes it: the root and each view
 * with an id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.rfusion.widget.button.RFMainButton;
import com.didi.soda.customer.R;

/**
 * Exposes the seven id-bearing views of layout home_guide_layout under a FrameLayout root.
 * loginArea and maskView are typed as plain View, so callers get only View methods on them without
 * a cast.
 */
public final class HomeGuideLayoutBinding {

    private final FrameLayout rootView;
    public final ImageView bgImage;
    public final View loginArea;
    public final RFMainButton loginButton;
    public final ImageView logoView;
    public final View maskView;
    public final TextView skipArea;
    public final TextView titleText;

    /**
     * Assigns each field from findViewById on the root. The generic result is cast to the field's
     * type, so a mismatch between the layout and a field's type throws ClassCastException here.
     */
    private HomeGuideLayoutBinding(FrameLayout rootView) {
        this.rootView = rootView;
        bgImage = rootView.findViewById(R.id.bg_image);
        loginArea = rootView.findViewById(R.id.login_area);
        loginButton = rootView.findViewById(R.id.login_button);
        logoView = rootView.findViewById(R.id.logo_view);
        maskView = rootView.findViewById(R.id.mask_view);
        skipArea = rootView.findViewById(R.id.skip_area);
        titleText = rootView.findViewById(R.id.title_text);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Returns the binding for the layout's own root even when attached, because inflation passes
     * false and addView does the attaching, which needs a non-null parent.
     */
    public static HomeGuideLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home_guide_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws ClassCastException unless rootView is a FrameLayout.
     */
    public static HomeGuideLayoutBinding bind(View rootView) {
        return new HomeGuideLayoutBinding((FrameLayout) rootView);
    }
}
