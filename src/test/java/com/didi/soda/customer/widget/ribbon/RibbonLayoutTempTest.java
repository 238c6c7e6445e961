/*
 * Builds a RibbonLayoutTemp in a Robolectric activity and gives it two entities. It then checks
 * that the ribbon is visible and that its flipper's adapter makes one row per entity, each showing
 * that entity's content and remark.
 */
package com.didi.soda.customer.widget.ribbon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.didi.soda.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RibbonLayoutTempTest {

    /**
     * Every entity gets the same remark colour and background colours, so the rows differ only in
     * content and remark.
     */
    private static RibbonEntity entity(String content, String remark) {
        RibbonEntity entity = new RibbonEntity();
        entity.setContent(content);
        entity.setRemark(remark);
        entity.setRemarkColor("#00FF00");
        entity.setBackGroundColor(Arrays.asList("#FF0000", "#0000FF"));
        return entity;
    }

    @Test
    public void ribbonBoundWithEntitiesShowsTheirTexts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RibbonLayoutTemp ribbon = new RibbonLayoutTemp(activity);
        ribbon.setData(Arrays.asList(entity("Free delivery", "today"), entity("20% off", "first order")));

        assertEquals(View.VISIBLE, ribbon.getVisibility());
        Adapter adapter = ribbon.getFlipper().getAdapter();
        assertEquals(2, adapter.getCount());
        // Position 1 is the second entity. Passing null as the view to recycle makes the adapter
        // build a new row.
        View row = adapter.getView(1, null, ribbon.getFlipper());
        assertEquals("20% off", ((TextView) row.findViewById(R.id.customer_ribbon_item_content)).getText().toString());
        assertEquals("first order", ((TextView) row.findViewById(R.id.customer_ribbon_item_remark)).getText().toString());
    }
}
