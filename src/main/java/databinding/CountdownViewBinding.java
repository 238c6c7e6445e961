/*
 * The view binding of layout countdown_view, as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.soda.customer.R;

/**
 * Holds the prefix, hour, minute and second texts of countdown_view as typed fields; inflate
 * builds the tree and always ends in bind, which finds each text once and keeps the root as a
 * plain View of any class.
 */
public final class CountdownViewBinding {

    private final View rootView;
    public final TextView prefixView;
    public final TextView hourView;
    public final TextView minuteView;
    public final TextView secondView;

    private CountdownViewBinding(View rootView, TextView prefixView, TextView hourView, TextView minuteView, TextView secondView) {
        this.rootView = rootView;
        this.prefixView = prefixView;
        this.hourView = hourView;
        this.minuteView = minuteView;
        this.secondView = secondView;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * attachToRoot is false so the returned root is the layout's own; parent must be non-null when
     * attachToParent is true.
     */
    public static CountdownViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.countdown_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A non-TextView under one of these ids throws ClassCastException; a missing id leaves that
     * field null.
     */
    public static CountdownViewBinding bind(View rootView) {
        return new CountdownViewBinding(rootView,
                (TextView) rootView.findViewById(R.id.prefix_view),
                (TextView) rootView.findViewById(R.id.hour_view),
                (TextView) rootView.findViewById(R.id.minute_view),
                (TextView) rootView.findViewById(R.id.second_view));
    }
}
