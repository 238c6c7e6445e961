/*
 * Measures and lays out a FlowLayout holding three 40 by 20 views, each with a right margin of 5,
 * under an AT_MOST width of 100. It checks the resulting size and that the child which does not
 * fit wraps to a new row.
 */
package com.didi.payment.wallet_ui.layout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void aChildThatDoesNotFitStartsTheNextRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout flow = new FlowLayout(activity);
        for (int i = 0; i < 3; i++) {
            View tag = new View(activity);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(40, 20);
            lp.rightMargin = 5;
            flow.addView(tag, lp);
        }
        // Each child needs 45 px: two fit in 90, but a third would need 135, over the 100 limit,
        // so it starts a second row.
        flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

        // Width is the widest row including margins, 90, and height is two rows of 20, which is
        // 40.
        assertEquals(90, flow.getMeasuredWidth());
        assertEquals(40, flow.getMeasuredHeight());
        assertEquals(45, flow.getChildAt(1).getLeft());
        // The wrapped child starts at the left edge, one row height down.
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(20, flow.getChildAt(2).getTop());
    }
}
