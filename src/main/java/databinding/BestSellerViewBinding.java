/*
 * The view binding of layout best_seller_view, as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.R;

/**
 * Gives typed fields for the views of best_seller_view under its RelativeLayout root: background
 * image and view, title layout, image and text, and a RecyclerView. Both inflate overloads end in
 * bind, which finds and casts each child once, so the final fields keep the same views for the
 * binding's life.
 */
public final class BestSellerViewBinding {

    private final RelativeLayout rootView;
    public final ImageView backgroundImage;
    /**
     * Left as plain View, so bind passes it uncast and any view class under this id fits.
     */
    public final View backgroundView;
    public final RecyclerView recyclerView;
    public final ImageView titleImage;
    public final LinearLayout titleLayout;
    public final TextView titleText;

    private BestSellerViewBinding(RelativeLayout rootView, ImageView backgroundImage, View backgroundView,
                                  RecyclerView recyclerView, ImageView titleImage, LinearLayout titleLayout, TextView titleText) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.backgroundView = backgroundView;
        this.recyclerView = recyclerView;
        this.titleImage = titleImage;
        this.titleLayout = titleLayout;
        this.titleText = titleText;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with no parent: the root is returned unattached and gets no
     * parent layout params.
     */
    public static BestSellerViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BestSellerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.best_seller_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A found view of another class throws ClassCastException; a missing id casts null and leaves
     * that field null.
     */
    public static BestSellerViewBinding bind(View rootView) {
        return new BestSellerViewBinding((RelativeLayout) rootView,
                (ImageView) rootView.findViewById(R.id.background_image),
                rootView.findViewById(R.id.background_view),
                (RecyclerView) rootView.findViewById(R.id.recycler_view),
                (ImageView) rootView.findViewById(R.id.title_image),
                (LinearLayout) rootView.findViewById(R.id.title_layout),
                (TextView) rootView.findViewById(R.id.title_text));
    }
}
