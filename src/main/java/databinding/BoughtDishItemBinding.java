/*
 * View binding of an order-again card's dish row (customer_item_bought_dish_layout): picture, tag,
 * name, one or two prices, times bought and the stepper.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.soda.business.widget.BusinessNewLittleStepper;
import com.didi.soda.customer.R;

/**
 * Gives typed fields for the views of an order-again dish row, so callers need no repeated
 * lookups. bind wraps any root View and the private constructor finds every child once; inflate
 * first builds the row from customer_item_bought_dish_layout.
 */
public final class BoughtDishItemBinding {

    private final View rootView;
    public final ImageView dishImageView;
    public final TextView tagTextView;
    public final TextView itemNameTextView;
    public final TextView priceTextView;
    public final TextView secondPriceTextView;
    public final TextView repurchaseTimesTextView;
    public final BusinessNewLittleStepper stepper;

    /**
     * Field types drive findViewById's inferred type, so a view of another class under an id
     * throws ClassCastException here; a missing id leaves its field null.
     */
    private BoughtDishItemBinding(View rootView) {
        this.rootView = rootView;
        dishImageView = rootView.findViewById(R.id.customer_bought_dish_img);
        tagTextView = rootView.findViewById(R.id.customer_bought_dish_tag);
        itemNameTextView = rootView.findViewById(R.id.customer_bought_dish_name);
        priceTextView = rootView.findViewById(R.id.customer_bought_dish_price);
        secondPriceTextView = rootView.findViewById(R.id.customer_bought_dish_second_price);
        repurchaseTimesTextView = rootView.findViewById(R.id.customer_bought_dish_times);
        stepper = rootView.findViewById(R.id.customer_bought_dish_stepper);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false so the root, not parent, is returned; parent must be
     * non-null when attachToParent is true.
     */
    public static BoughtDishItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.customer_item_bought_dish_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * No cast of the root, so any View class works.
     */
    public static BoughtDishItemBinding bind(View rootView) {
        return new BoughtDishItemBinding(rootView);
    }
}
