/*
 * View binding of layout/user_view.xml, as view binding makes it: the included title bar (inner)
 * and the list.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.customer.R;

public final class UserViewBinding {

    private final LinearLayout rootView;
    /**
     * inner is a binding of its own, built from the view under id inner, so the title bar's views
     * are reached through it rather than through fields here.
     */
    public final CustomerUserTitleBarBinding inner;
    public final NovaRecyclerView recyclerView;

    private UserViewBinding(LinearLayout rootView, CustomerUserTitleBarBinding inner, NovaRecyclerView recyclerView) {
        this.rootView = rootView;
        this.inner = inner;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static UserViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root; addView does when attachToParent is true, and
        // parent must then be non-null.
        View root = inflater.inflate(R.layout.user_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UserViewBinding bind(View rootView) {
        // The root is cast to LinearLayout first; then the view with id inner goes to
        // CustomerUserTitleBarBinding.bind, and recycler_view is looked up, null if absent.
        return new UserViewBinding((LinearLayout) rootView,
                CustomerUserTitleBarBinding.bind(rootView.findViewById(R.id.inner)),
                rootView.findViewById(R.id.recycler_view));
    }
}
