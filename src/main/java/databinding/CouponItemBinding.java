/*
 * The view binding of layout coupon_item, as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.popdialog.natived.view.NewCouponTemplateCountDownView;

/**
 * Gives typed fields for a coupon_item card under its ConstraintLayout root: action text,
 * countdown view, discount and expiry texts, logo image and a second description row. inflate
 * builds the tree and passes it to bind, which finds and casts each view once.
 */
public final class CouponItemBinding {

    private final ConstraintLayout rootView;
    /**
     * Typed as TextView, so a Button under this id also fits, Button being a TextView subclass.
     */
    public final TextView actionButton;
    public final NewCouponTemplateCountDownView countdownView;
    public final TextView discountText;
    public final TextView expireDateText;
    public final TextView expireText;
    public final ImageView logoImage;
    public final LinearLayout secondDescContainer;
    public final TextView secondDescText;

    /**
     * Arguments are matched by position and five are TextView, so bind must keep this order;
     * swapping expireDateText and expireText would compile yet show each text in the other view.
     */
    private CouponItemBinding(ConstraintLayout rootView, TextView actionButton, NewCouponTemplateCountDownView countdownView,
                              TextView discountText, TextView expireDateText, TextView expireText, ImageView logoImage,
                              LinearLayout secondDescContainer, TextView secondDescText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.countdownView = countdownView;
        this.discountText = discountText;
        this.expireDateText = expireDateText;
        this.expireText = expireText;
        this.logoImage = logoImage;
        this.secondDescContainer = secondDescContainer;
        this.secondDescText = secondDescText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * parent only lends layout params unless attachToParent is true, when it must be non-null for
     * addView.
     */
    public static CouponItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.coupon_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ConstraintLayout; a view of another class under any id throws
     * ClassCastException, and a missing id yields a null field.
     */
    public static CouponItemBinding bind(View rootView) {
        return new CouponItemBinding((ConstraintLayout) rootView,
                (TextView) rootView.findViewById(R.id.action_button),
                (NewCouponTemplateCountDownView) rootView.findViewById(R.id.countdown_view),
                (TextView) rootView.findViewById(R.id.discount_text),
                (TextView) rootView.findViewById(R.id.expire_date_text),
                (TextView) rootView.findViewById(R.id.expire_text),
                (ImageView) rootView.findViewById(R.id.logo_image),
                (LinearLayout) rootView.findViewById(R.id.second_desc_container),
                (TextView) rootView.findViewById(R.id.second_desc_text));
    }
}
