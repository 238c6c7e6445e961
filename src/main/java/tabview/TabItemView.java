/*
 * One tab of a CustomerTabLayout: the item's text, bold and dark while selected.
 */
package tabview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.didi.soda.customer.R;

/**
 * String.valueOf makes a TabItem show its name through its toString, and a null item shows "null";
 * weight and colour switch together, so call this again on any tab whose selection changes.
 */
public class TabItemView<T> extends TextView {

    /**
     * The text is centred, with the design set's 24 dimension as left and right padding and none
     * above or below.
     */
    public TabItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_24);
        setPadding(padding, 0, padding, 0);
    }

    public void bind(T item, boolean selected) {
        setText(String.valueOf(item));
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        setTextColor(getResources().getColor(selected ? R.color.customer_color_0B0B0D : com.didi.rfusion.R.color.rf_color_gery_3_60_999999));
    }
}
