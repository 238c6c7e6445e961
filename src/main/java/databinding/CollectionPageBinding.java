/*
 * View binding of layout/collection_page.xml, as view binding makes it: the root and its container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.soda.customer.R;

/**
 * Pairs the collection_page root FrameLayout with its FrameLayout whose id is container; inflate
 * builds the tree and passes it to bind, the single place where the cast and lookup run.
 */
public final class CollectionPageBinding {

    private final FrameLayout rootView;
    public final FrameLayout container;

    private CollectionPageBinding(FrameLayout rootView, FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent only lends layout params during inflation; when attachToParent is true it must be
     * non-null, as addView is called on it.
     */
    public static CollectionPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.collection_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CollectionPageBinding bind(View rootView) {
        return new CollectionPageBinding((FrameLayout) rootView, rootView.findViewById(R.id.container));
    }
}
