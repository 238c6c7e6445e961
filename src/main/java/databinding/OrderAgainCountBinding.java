/*
 * View binding of the order-again card's last-order row (customer_item_bought_count_layout): the
 * order's first three dish pictures, names, price, times bought and when, its "order again"
 * button and the one-time tip over it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.go_design.widget.button.GOButton;
import com.didi.soda.customer.R;
import com.didi.soda.customer.widget.RoundImageView;

/**
 * Binds layout customer_item_bought_count_layout with field names that differ from its ids, so the
 * id each field reads is given only in the constructor. The root is typed as plain View, so no
 * particular layout class is required for it.
 */
public final class OrderAgainCountBinding {

    private final View rootView;
    /**
     * Typed as plain View, as are tipContainer and tipView, so only View methods apply to them
     * without a cast.
     */
    public final View contentLayout;
    public final RoundImageView dishImageView1;
    public final RoundImageView dishImageView2;
    public final RoundImageView dishImageView3;
    public final TextView itemNamesTextView;
    public final TextView priceTextView;
    public final TextView repurchaseTimesTextView;
    public final TextView buyTimeTextView;
    public final GOButton orderAgainButton;
    public final View tipContainer;
    public final View tipView;

    /**
     * Maps each field to its id; tipView reads guide_tip_view, the only id without the
     * customer_bought_count_ prefix. findViewById searches the whole subtree, so views nested at
     * any depth are found directly, and an id absent from the layout leaves its field null.
     */
    private OrderAgainCountBinding(View rootView) {
        this.rootView = rootView;
        contentLayout = rootView.findViewById(R.id.customer_bought_count_content);
        dishImageView1 = rootView.findViewById(R.id.customer_bought_count_dish_1);
        dishImageView2 = rootView.findViewById(R.id.customer_bought_count_dish_2);
        dishImageView3 = rootView.findViewById(R.id.customer_bought_count_dish_3);
        itemNamesTextView = rootView.findViewById(R.id.customer_bought_count_names);
        priceTextView = rootView.findViewById(R.id.customer_bought_count_price);
        repurchaseTimesTextView = rootView.findViewById(R.id.customer_bought_count_times);
        buyTimeTextView = rootView.findViewById(R.id.customer_bought_count_buy_time);
        orderAgainButton = rootView.findViewById(R.id.customer_bought_count_order_again);
        tipContainer = rootView.findViewById(R.id.customer_bought_count_tip_container);
        tipView = rootView.findViewById(R.id.guide_tip_view);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Inflation is always detached, so the binding wraps the row's own root. With attachToParent
     * true, addView runs on parent, which must then be non-null.
     */
    public static OrderAgainCountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.customer_item_bought_count_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * No cast is applied, so any View is accepted as root; the row's views are found only if they
     * sit in rootView's subtree.
     */
    public static OrderAgainCountBinding bind(View rootView) {
        return new OrderAgainCountBinding(rootView);
    }
}
