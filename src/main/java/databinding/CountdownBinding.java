/*
 * The view binding of layout countdown (a merge layout), as view binding makes it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.soda.customer.R;

/**
 * Binds the hour, minute and second texts of the countdown layout, which has no root of its own,
 * so the binding's root is the parent its views are merged into.
 */
public final class CountdownBinding {

    private final View rootView;
    public final TextView hourText;
    public final TextView minuteText;
    public final TextView secondText;

    private CountdownBinding(View rootView, TextView hourText, TextView minuteText, TextView secondText) {
        this.rootView = rootView;
        this.hourText = hourText;
        this.minuteText = minuteText;
        this.secondText = secondText;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * The two-argument inflate attaches to parent, as a merge layout requires, so parent must be
     * non-null; bind then searches all of parent, its other children included.
     */
    public static CountdownBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.countdown, parent);
        return bind(parent);
    }

    public static CountdownBinding bind(View rootView) {
        return new CountdownBinding(rootView,
                (TextView) rootView.findViewById(R.id.hour_text),
                (TextView) rootView.findViewById(R.id.minute_text),
                (TextView) rootView.findViewById(R.id.second_text));
    }
}
