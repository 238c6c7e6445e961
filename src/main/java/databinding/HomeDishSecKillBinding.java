/*
 * View binding of layout/home_dish_sec_kill.xml, as view binding makes it: the root and a field per view with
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
import com.didi.soda.customer.widget.seckill.CustomerCountDownView;

/**
 * Gives typed access to the image, text and countdown views of layout home_dish_sec_kill under a
 * LinearLayout root, each found once at construction.
 */
public final class HomeDishSecKillBinding {

    private final LinearLayout rootView;
    public final ImageView customerSeckillImg;
    public final TextView customerSeckillText;
    public final CustomerCountDownView customerSeckillCountDown;

    /**
     * Each findViewById searches the whole tree under the root; an id missing from the layout
     * leaves its field null rather than failing here.
     */
    private HomeDishSecKillBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.customerSeckillImg = rootView.findViewById(R.id.customer_seckill_img);
        this.customerSeckillText = rootView.findViewById(R.id.customer_seckill_text);
        this.customerSeckillCountDown = rootView.findViewById(R.id.customer_seckill_count_down);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflation is always detached. When attachToParent is true, the view is added afterwards with
     * addView, so parent must then be non-null.
     */
    public static HomeDishSecKillBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home_dish_sec_kill, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws ClassCastException when rootView is not a LinearLayout.
     */
    public static HomeDishSecKillBinding bind(View rootView) {
        return new HomeDishSecKillBinding((LinearLayout) rootView);
    }
}
