/*
 * View binding of layout/page_layout.xml, as view binding makes it: the root and its container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.soda.customer.R;

public final class PageLayoutBinding {

    private final FrameLayout rootView;
    public final FrameLayout container;

    private PageLayoutBinding(FrameLayout rootView, FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static PageLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always given false, so it never attaches the root itself; when
        // attachToParent is true, addView does it, and parent must then be non-null.
        View root = inflater.inflate(R.layout.page_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PageLayoutBinding bind(View rootView) {
        // The cast throws ClassCastException unless the root is a FrameLayout; container is null
        // when no view under it has id container.
        return new PageLayoutBinding((FrameLayout) rootView, rootView.findViewById(R.id.container));
    }
}
