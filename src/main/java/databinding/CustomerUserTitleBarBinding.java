/*
 * View binding of layout/customer_user_title_bar.xml, as view binding makes it: the back icon and
 * the title.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.widget.text.IconTextView;

/**
 * Binds an already inflated title bar: bind casts the root to FrameLayout and finds the back and
 * title views once.
 */
public final class CustomerUserTitleBarBinding {

    private final FrameLayout rootView;
    public final IconTextView backView;
    public final TextView titleView;

    private CustomerUserTitleBarBinding(FrameLayout rootView, IconTextView backView, TextView titleView) {
        this.rootView = rootView;
        this.backView = backView;
        this.titleView = titleView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * findViewById's type is inferred from the constructor parameters, so a back view that is not
     * an IconTextView throws ClassCastException; a missing id gives null.
     */
    public static CustomerUserTitleBarBinding bind(View rootView) {
        return new CustomerUserTitleBarBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.back_view), rootView.findViewById(R.id.title_view));
    }
}
