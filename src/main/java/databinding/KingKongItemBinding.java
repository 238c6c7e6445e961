/*
 * View binding of layout/king_kong_item.xml, as view binding makes it: a cell of the paged
 * category grid (image on its round background, title, promo tag and grocery tag).
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.go_design.widget.text.GOTextView;
import com.didi.soda.customer.R;
import com.didi.soda.home.widget.RichTextNewTag;

/**
 * Exposes the six views of layout king_kong_item under a ConstraintLayout root, found once when
 * the binding is built. The two RichTextNewTag fields are separate views with ids of their own.
 */
public final class KingKongItemBinding {

    private final ConstraintLayout rootView;
    public final ConstraintLayout kingkongItemImageContainer;
    /**
     * Typed as plain View, so only View methods apply to it without a cast.
     */
    public final View kingkongItemBgIv;
    public final ImageView homePageScrollStyleKingkongItemIv;
    public final GOTextView homePageScrollStyleKingkongItemDescTv;
    public final RichTextNewTag homePageScrollStyleKingkongItemTag;
    public final RichTextNewTag kingkongItemGroceryTag;

    /**
     * findViewById searches the whole subtree, so views inside kingkongItemImageContainer are
     * found directly. An id absent from the layout leaves its field null, and a type mismatch
     * throws ClassCastException at the assignment.
     */
    private KingKongItemBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        kingkongItemImageContainer = rootView.findViewById(R.id.kingkong_item_image_container);
        kingkongItemBgIv = rootView.findViewById(R.id.kingkong_item_bg_iv);
        homePageScrollStyleKingkongItemIv = rootView.findViewById(R.id.home_page_scroll_style_kingkong_item_iv);
        homePageScrollStyleKingkongItemDescTv = rootView.findViewById(R.id.home_page_scroll_style_kingkong_item_desc_tv);
        homePageScrollStyleKingkongItemTag = rootView.findViewById(R.id.home_page_scroll_style_kingkong_item_tag);
        kingkongItemGroceryTag = rootView.findViewById(R.id.kingkong_item_grocery_tag);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached and adds the view itself when attachToParent is true, which then requires
     * a non-null parent. Passing parent with false still gives the root layout params suited to
     * that parent.
     */
    public static KingKongItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.king_kong_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Casts the root to ConstraintLayout, throwing ClassCastException for any other view type.
     */
    public static KingKongItemBinding bind(View rootView) {
        return new KingKongItemBinding((ConstraintLayout) rootView);
    }
}
