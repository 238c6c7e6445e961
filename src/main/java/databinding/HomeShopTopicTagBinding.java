/*
 * The view binding of layout home_shop_topic_tag, as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.soda.customer.R;

/**
 * Holds the icon and text views of layout home_shop_topic_tag under a LinearLayout root; bind
 * finds both views and hands them to the private constructor, which only stores them.
 */
public final class HomeShopTopicTagBinding {

    private final LinearLayout rootView;
    public final ImageView customerHomeShopTopicTagIcon;
    public final TextView customerHomeShopTopicTagText;

    private HomeShopTopicTagBinding(LinearLayout rootView, ImageView customerHomeShopTopicTagIcon,
                                    TextView customerHomeShopTopicTagText) {
        this.rootView = rootView;
        this.customerHomeShopTopicTagIcon = customerHomeShopTopicTagIcon;
        this.customerHomeShopTopicTagText = customerHomeShopTopicTagText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attaching. The root's layout_ attributes then
     * have no parent to resolve against, and the caller must add getRoot to a container.
     */
    public static HomeShopTopicTagBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it after
     * the detached inflation.
     */
    public static HomeShopTopicTagBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home_shop_topic_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Casts each view explicitly, so a view of the wrong type throws ClassCastException, while a
     * missing id passes null to its field.
     */
    public static HomeShopTopicTagBinding bind(View rootView) {
        return new HomeShopTopicTagBinding((LinearLayout) rootView,
                (ImageView) rootView.findViewById(R.id.customer_home_shop_topic_tag_icon),
                (TextView) rootView.findViewById(R.id.customer_home_shop_topic_tag_text));
    }
}
