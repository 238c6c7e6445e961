/*
 * The view binding of layout dish_with_banner_count_down (a merge layout), as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.soda.customer.R;
import com.didi.soda.home.topgun.binder.topic.DishWithBannerCountDownView;

/**
 * Binds the description texts and countdown view of dish_with_banner_count_down, a merge layout,
 * so the binding's root is the parent the views join. inflate attaches to parent and binds it;
 * bind alone wraps a parent filled elsewhere.
 */
public final class DishWithBannerCountDownBinding {

    private final View rootView;
    public final TextView desc;
    public final TextView innerDesc;
    public final DishWithBannerCountDownView countdownView;

    private DishWithBannerCountDownBinding(View rootView, TextView desc, TextView innerDesc, DishWithBannerCountDownView countdownView) {
        this.rootView = rootView;
        this.desc = desc;
        this.innerDesc = innerDesc;
        this.countdownView = countdownView;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * The two-argument inflate attaches to parent, which merge layouts need, so parent must be
     * non-null.
     */
    public static DishWithBannerCountDownBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.dish_with_banner_count_down, parent);
        return bind(parent);
    }

    /**
     * Searches all of rootView; a view of another class under an id throws ClassCastException.
     */
    public static DishWithBannerCountDownBinding bind(View rootView) {
        return new DishWithBannerCountDownBinding(rootView,
                (TextView) rootView.findViewById(R.id.desc),
                (TextView) rootView.findViewById(R.id.inner_desc),
                (DishWithBannerCountDownView) rootView.findViewById(R.id.countdown_view));
    }
}
