/*
 * The view binding of the union pack's coupon list (layout
 * customer_dialog_union_pack_only_food_coupons_brazil), as view binding makes it.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.R;

public final class PopDialogCouponsBinding {

    private final FrameLayout rootView;
    public final RecyclerView recyclerView;

    private PopDialogCouponsBinding(FrameLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static PopDialogCouponsBinding bind(View rootView) {
        return new PopDialogCouponsBinding((FrameLayout) rootView, (RecyclerView) rootView.findViewById(R.id.recycler_view));
    }
}
