/*
 * View binding of layout/setting_main.xml, as view binding makes it: the root and its container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.soda.customer.R;

public final class SettingMainBinding {

    private final FrameLayout rootView;
    public final FrameLayout container;

    private SettingMainBinding(FrameLayout rootView, FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static SettingMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching, then adds the root with addView only when
        // attachToParent is true; a null parent with true throws NullPointerException there.
        View root = inflater.inflate(R.layout.setting_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingMainBinding bind(View rootView) {
        // The root must be a FrameLayout or the cast throws ClassCastException; findViewById
        // returns null for container when that id is absent under the root.
        return new SettingMainBinding((FrameLayout) rootView, rootView.findViewById(R.id.container));
    }
}
