/*
 * View binding of layout/settings_page.xml, as view binding makes it: the root and its container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.soda.customer.R;

public final class SettingsPageBinding {

    private final FrameLayout rootView;
    public final FrameLayout container;

    private SettingsPageBinding(FrameLayout rootView, FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static SettingsPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater gets false, so the root is created but not attached; addView attaches it
        // afterwards when attachToParent is true, so parent must then be non-null.
        View root = inflater.inflate(R.layout.settings_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsPageBinding bind(View rootView) {
        // A root of any class other than FrameLayout throws ClassCastException here; container
        // stays null when its id is not found under the root.
        return new SettingsPageBinding((FrameLayout) rootView, rootView.findViewById(R.id.container));
    }
}
