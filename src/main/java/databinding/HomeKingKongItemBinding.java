/*
 * View binding of layout/home_king_kong_item.xml, as view binding makes it: a cell of the
 * combined category grid, its large category (circle, icon, title, tag) over its secondary one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.soda.customer.R;

/**
 * Exposes the ten views of layout home_king_kong_item under a ConstraintLayout root, each found
 * once by id when the binding is built.
 */
public final class HomeKingKongItemBinding {

    private final ConstraintLayout rootView;
    public final LinearLayout kingKongContainer;
    public final ConstraintLayout homeLargeKingKongContainer;
    /**
     * Typed as plain View, so only View methods such as visibility or background are available
     * without a cast.
     */
    public final View largeKingKongCircleBackground;
    public final ImageView largeKingKongIv;
    public final TextView largeKingKongTv;
    public final TextView largeKingKongItemTag;
    public final LinearLayout homeSubKingKongContainer;
    public final FrameLayout subKingKongIvContainer;
    public final ImageView subKingKongIv;
    public final TextView subKingKongTv;

    /**
     * Each lookup searches the root's whole subtree, so views nested inside the container groups
     * are found directly without first finding their parents; an id absent from the layout leaves
     * its field null.
     */
    private HomeKingKongItemBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        kingKongContainer = rootView.findViewById(R.id.king_kong_container);
        homeLargeKingKongContainer = rootView.findViewById(R.id.home_large_king_kong_container);
        largeKingKongCircleBackground = rootView.findViewById(R.id.large_king_kong_circle_background);
        largeKingKongIv = rootView.findViewById(R.id.large_king_kong_iv);
        largeKingKongTv = rootView.findViewById(R.id.large_king_kong_tv);
        largeKingKongItemTag = rootView.findViewById(R.id.large_king_kong_item_tag);
        homeSubKingKongContainer = rootView.findViewById(R.id.home_sub_king_kong_container);
        subKingKongIvContainer = rootView.findViewById(R.id.sub_king_kong_iv_container);
        subKingKongIv = rootView.findViewById(R.id.sub_king_kong_iv);
        subKingKongTv = rootView.findViewById(R.id.sub_king_kong_tv);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached and then adds the view itself when attachToParent is true, so the returned
     * binding always wraps the item's own root; in that case parent must be non-null.
     */
    public static HomeKingKongItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home_king_kong_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast throws ClassCastException unless rootView is a ConstraintLayout; a null rootView
     * fails at the constructor's first lookup.
     */
    public static HomeKingKongItemBinding bind(View rootView) {
        return new HomeKingKongItemBinding((ConstraintLayout) rootView);
    }
}
