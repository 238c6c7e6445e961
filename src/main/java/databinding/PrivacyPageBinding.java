/*
 * View binding of layout/privacy_page.xml, as view binding makes it: the root and its container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.soda.customer.R;

public final class PrivacyPageBinding {

    private final FrameLayout rootView;
    public final FrameLayout container;

    private PrivacyPageBinding(FrameLayout rootView, FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static PrivacyPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is never left to the inflater, which always gets false: with attachToParent
        // true the root goes in through addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.privacy_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PrivacyPageBinding bind(View rootView) {
        // bind works on any already inflated root, but throws ClassCastException if that root is
        // no FrameLayout; a missing id container leaves the field null.
        return new PrivacyPageBinding((FrameLayout) rootView, rootView.findViewById(R.id.container));
    }
}
