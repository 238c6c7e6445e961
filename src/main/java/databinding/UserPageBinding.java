/*
 * View binding of layout/user_page.xml, as view binding makes it: the root and its container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.soda.customer.R;

public final class UserPageBinding {

    private final FrameLayout rootView;
    public final FrameLayout container;

    private UserPageBinding(FrameLayout rootView, FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static UserPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and only added to parent by addView when attachToParent
        // is true, which then needs parent to be non-null.
        View root = inflater.inflate(R.layout.user_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UserPageBinding bind(View rootView) {
        // bind casts the given root to FrameLayout, throwing ClassCastException otherwise, and
        // looks container up by id, leaving it null if absent.
        return new UserPageBinding((FrameLayout) rootView, rootView.findViewById(R.id.container));
    }
}
