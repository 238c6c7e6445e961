package com.didi.soda.home.kingkong.combine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.h5.WebPage;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;
import com.didi.soda.home.topgun.widget.PageScrollStyleRecyclerView;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import localapi.LocalApiServer;

/** The combined category grid: the city's categories over its secondary categories. */
@RunWith(RobolectricTestRunner.class)
public class HomeCombineKingKongBinderTest {

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
    }

    @After
    public void stop() {
        server.stop();
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).resetAddress();
        RepoFactory.unregister(HomePartitionFeedRepo.class);
    }

    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void eachCellShowsACategoryOverASecondaryOneWhoseTapOpensItsLink() throws InterruptedException {
        server.addHomeShop(9, "s1", "Taco Place", "Tacos");
        server.addHomeShop(9, "s2", "Pizza Place", "Pizza");
        server.addHomeShop(9, "s3", "Sushi Place", "Sushi");
        server.addHomeSubCategory(9, "Vegan", "gsodacustomer://webPage?url=https%3A%2F%2Fshop.example%2Fvegan");
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-9";
        address.poi.cityId = 9;
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        for (int i = 0; i < 250 && feed.getAdapter().getItemCount() < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layout(feed, 20000);

        PageScrollStyleRecyclerView pages = feed.getChildAt(0).findViewById(R.id.home_combine_king_kong_rv);
        // Three cells in one row: one page.
        assertEquals(1, pages.getAdapter().getItemCount());
        RecyclerView page = (RecyclerView) pages.getChildAt(0);
        assertEquals(3, page.getAdapter().getItemCount());
        layout(page, 600);
        View first = page.getChildAt(0);
        assertEquals("Tacos", text(first, R.id.large_king_kong_tv));
        assertEquals("Vegan", text(first, R.id.sub_king_kong_tv));
        // The cells without a secondary category keep its room, so the row lines up.
        assertEquals(View.INVISIBLE, page.getChildAt(1).findViewById(R.id.home_sub_king_kong_container).getVisibility());

        first.findViewById(R.id.home_sub_king_kong_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof WebPage);
    }
}
