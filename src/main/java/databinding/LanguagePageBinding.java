/*
 * View binding of layout/language_page.xml, as view binding makes it: the root and its container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.soda.customer.R;

/**
 * Holds the FrameLayout root of layout language_page and the FrameLayout with id container inside
 * it, looked up once in bind.
 */
public final class LanguagePageBinding {

    private final FrameLayout rootView;
    public final FrameLayout container;

    private LanguagePageBinding(FrameLayout rootView, FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * attachToParent true needs a non-null parent, since the view is inflated detached and then
     * added with addView.
     */
    public static LanguagePageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.language_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Both the root and container must be FrameLayouts or a ClassCastException is thrown; a
     * missing container id gives null.
     */
    public static LanguagePageBinding bind(View rootView) {
        return new LanguagePageBinding((FrameLayout) rootView, rootView.findViewById(R.id.container));
    }
}
