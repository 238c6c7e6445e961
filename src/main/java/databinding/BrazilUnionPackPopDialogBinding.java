/*
 * The view binding of layout brazil_union_pack_pop_dialog, as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.go_design.widget.button.GOButton;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.popdialog.natived.view.BrazilUnionPackTagView;
import com.didi.soda.customer.biz.popdialog.natived.view.customview.TopCropImageView;
import com.didi.soda.customer.widget.text.RichTextView;

/**
 * Gives typed fields for each id'd view of brazil_union_pack_pop_dialog under its FrameLayout
 * root, from images and rich texts to the tag view, close image and button. inflate builds the
 * tree and passes it to bind, which finds and casts every view once and hands them to the
 * constructor, so the fields never change afterwards.
 */
public final class BrazilUnionPackPopDialogBinding {

    /**
     * The outer FrameLayout returned by getRoot, distinct from rootLayout, the ConstraintLayout
     * found under id root_layout.
     */
    private final FrameLayout rootView;
    public final GOButton button;
    public final ImageView closeView;
    public final FrameLayout containerLayout;
    public final ImageView iconImage;
    public final ConstraintLayout rootLayout;
    public final TopCropImageView skinImage;
    public final RichTextView subTitleView;
    public final BrazilUnionPackTagView tagView;
    public final RichTextView titleView;
    public final ImageView topImage;

    /**
     * Views arrive by position, and several share a type, so bind's argument order must match this
     * list: swapping closeView and iconImage, both ImageView, would compile yet bind each field to
     * the other view.
     */
    private BrazilUnionPackPopDialogBinding(FrameLayout rootView, GOButton button, ImageView closeView,
                                            FrameLayout containerLayout, ImageView iconImage, ConstraintLayout rootLayout,
                                            TopCropImageView skinImage, RichTextView subTitleView, BrazilUnionPackTagView tagView,
                                            RichTextView titleView, ImageView topImage) {
        this.rootView = rootView;
        this.button = button;
        this.closeView = closeView;
        this.containerLayout = containerLayout;
        this.iconImage = iconImage;
        this.rootLayout = rootLayout;
        this.skinImage = skinImage;
        this.subTitleView = subTitleView;
        this.tagView = tagView;
        this.titleView = titleView;
        this.topImage = topImage;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated unattached so the method returns the layout's root; parent, which must be non-null
     * when attachToParent is true, gets it through addView.
     */
    public static BrazilUnionPackPopDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.brazil_union_pack_pop_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a FrameLayout; any found view of another class throws ClassCastException,
     * while a missing id passes null to its field.
     */
    public static BrazilUnionPackPopDialogBinding bind(View rootView) {
        return new BrazilUnionPackPopDialogBinding((FrameLayout) rootView,
                (GOButton) rootView.findViewById(R.id.button),
                (ImageView) rootView.findViewById(R.id.close_view),
                (FrameLayout) rootView.findViewById(R.id.container_layout),
                (ImageView) rootView.findViewById(R.id.icon_image),
                (ConstraintLayout) rootView.findViewById(R.id.root_layout),
                (TopCropImageView) rootView.findViewById(R.id.skin_image),
                (RichTextView) rootView.findViewById(R.id.sub_title_view),
                (BrazilUnionPackTagView) rootView.findViewById(R.id.tag_view),
                (RichTextView) rootView.findViewById(R.id.title_view),
                (ImageView) rootView.findViewById(R.id.top_image));
    }
}
