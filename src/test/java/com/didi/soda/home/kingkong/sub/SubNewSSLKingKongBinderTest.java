/*
 * Binds a row of secondary categories through the binder that the main screen's feed registered.
 * The test then creates the row's inner cell by hand and checks its title and its tag. It also
 * checks that a tap opens the category's web page and that the tag stays hidden when the cell is
 * bound again.
 */
package com.didi.soda.home.kingkong.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder;
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.TagEntity;
import com.didi.soda.customer.foundation.rpc.entity.topgun.CategoryEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.h5.WebPage;
import com.didi.soda.datasource.parser.FeedPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The row of secondary categories, as the home's feed registers it (it shows its rows while the
 * king_kong_style toggle is 1; here the registered binder binds a row directly).
 */
@RunWith(RobolectricTestRunner.class)
public class SubNewSSLKingKongBinderTest {

    @Test
    public void theRowShowsTheSecondaryCategoriesAndATapOpensOneAndHidesItsTag() {
        // With the guide marked as shown, the activity opens straight onto the main screen, whose
        // feed adapter holds the registered binders.
        CustomerSystemUtil.setHasShownGuide(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NovaRecyclerView feed = activity.findViewById(R.id.customer_rv_home_feed);
        SubNewSSLKingKongBinder binder = null;
        // Every registered binder is checked, and the last one of SubNewSSLKingKongBinder's class
        // is the one kept.
        for (ItemBinder registered : feed.getNovaAdapter().getBinders()) {
            if (registered instanceof SubNewSSLKingKongBinder) {
                binder = (SubNewSSLKingKongBinder) registered;
            }
        }
        CategoryEntity vegan = new CategoryEntity();
        vegan.title = "Vegan";
        vegan.url = "gsodacustomer://webPage?url=https%3A%2F%2Fshop.example%2Fvegan";
        vegan.tag = new TagEntity();
        vegan.tag.content = "New";
        vegan.tag.cacheKey = "sub-vegan";
        // The wait of 3 is the three days the tag stays hidden after a tap.
        vegan.tag.waitTime = 3;
        SubKingKongModel model = new SubKingKongModel();
        model.getItems().add(new SecondaryKingKongItemModel(vegan, new FeedPayload()));
        SubNewSSLKingKongBinder.ViewHolder holder = binder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        binder.bind(holder, model);

        RecyclerView row = SubNewSSLKingKongBinder.ViewHolder.getRecyclerView(holder);
        RecyclerView.Adapter adapter = row.getAdapter();
        // The inner row is never laid out, so the cell at position 0 is created and bound directly
        // through the row's adapter.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(row, 0);
        adapter.bindViewHolder(cell, 0);
        assertEquals("Vegan", ((TextView) cell.itemView.findViewById(R.id.tv)).getText().toString());
        View tag = cell.itemView.findViewById(R.id.customer_tv_sub_king_kong_item_tag);
        assertEquals(View.VISIBLE, tag.getVisibility());

        cell.itemView.performClick();
        // Running the main looper lets the router push the web page before the test reads the top
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getPageInstrument().getTopPage() instanceof WebPage);
        // Tapped: the tag stays hidden for its three days.
        assertEquals(View.GONE, tag.getVisibility());
        // Binding the same cell again shows that a fresh bind does not bring the hidden tag back.
        adapter.bindViewHolder(cell, 0);
        assertEquals(View.GONE, tag.getVisibility());
    }
}
