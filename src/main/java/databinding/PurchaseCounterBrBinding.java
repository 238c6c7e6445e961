/*
 * View binding of layout/purchase_counter_br.xml, as view binding makes it: the root and a field per view with
 * an id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.didi.soda.customer.R;

/**
 * Holds the LinearLayout root of purchase_counter_br and its subtract, add and count views, all
 * looked up once when the binding is made.
 */
public final class PurchaseCounterBrBinding {

    private final LinearLayout rootView;
    public final ImageView subtractButton;
    public final ImageView addButton;
    public final TextView countText;

    /**
     * Every lookup runs here on the root passed in, so each field is fixed at construction and is
     * null if its id is absent.
     */
    private PurchaseCounterBrBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.subtractButton = rootView.findViewById(R.id.subtract_button);
        this.addButton = rootView.findViewById(R.id.add_button);
        this.countText = rootView.findViewById(R.id.count_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PurchaseCounterBrBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is made unattached; only with attachToParent true is it added through addView,
        // which needs parent to be non-null.
        View root = inflater.inflate(R.layout.purchase_counter_br, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PurchaseCounterBrBinding bind(View rootView) {
        // The cast to LinearLayout runs before the constructor, so a root of another class throws
        // ClassCastException before any lookup.
        return new PurchaseCounterBrBinding((LinearLayout) rootView);
    }
}
