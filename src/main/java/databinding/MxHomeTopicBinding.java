/*
 * The view binding of layout mx_home_topic, as view binding makes it.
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
 * Exposes the six views of layout mx_home_topic under a RelativeLayout root, found once in the
 * constructor.
 */
public final class MxHomeTopicBinding {

    private final RelativeLayout rootView;
    public final ImageView backgroundImage;
    /**
     * Plain View type, so only View methods are available on it without a cast.
     */
    public final View backgroundView;
    public final RecyclerView recyclerView;
    public final LinearLayout titleArea;
    public final ImageView titleImage;
    public final TextView titleText;

    /**
     * Each field comes from findViewById on the root, which also searches nested groups such as
     * titleArea. A missing id leaves the field null, and a mismatched type throws
     * ClassCastException.
     */
    private MxHomeTopicBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        backgroundImage = rootView.findViewById(R.id.background_image);
        backgroundView = rootView.findViewById(R.id.background_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        titleArea = rootView.findViewById(R.id.title_area);
        titleImage = rootView.findViewById(R.id.title_image);
        titleText = rootView.findViewById(R.id.title_text);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Detached inflation keeps the returned binding on the layout's own root; addView then
     * attaches it when asked, which needs a non-null parent.
     */
    public static MxHomeTopicBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mx_home_topic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws ClassCastException unless rootView is a RelativeLayout.
     */
    public static MxHomeTopicBinding bind(View rootView) {
        return new MxHomeTopicBinding((RelativeLayout) rootView);
    }
}
