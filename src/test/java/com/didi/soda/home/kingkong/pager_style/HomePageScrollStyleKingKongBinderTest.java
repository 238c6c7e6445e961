package com.didi.soda.home.kingkong.pager_style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.h5.WebPage;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.kingkong.widget.HomeKingKongPageIndicator;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;
import com.didi.soda.home.topgun.widget.PageScrollRecyclerView;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** Brazil's home: the category grid of a page style, paged by the server's style. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class HomePageScrollStyleKingKongBinderTest {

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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    private MainActivity main;

    /** The main screen's feed of city 9, whose seven shops are of seven categories, in a grid of the style. */
    private RecyclerView homeOfSevenCategories(int style) throws InterruptedException {
        for (int i = 0; i < 7; i++) {
            server.addHomeShop(9, "s" + i, "Shop " + i, "Category " + i);
        }
        server.setHomeKingKongStyle(9, style);
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-9";
        address.poi.cityId = 9;
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        await(() -> feed.getAdapter().getItemCount() >= 3);
        layout(feed, 20000);
        return feed;
    }

    @Test
    public void aGridOfOneLinePagesShowsFiveCategoriesAPageAndATapOpensTheCategory() throws InterruptedException {
        server.setHomeCategoryLink("Category 3", "gsodacustomer://webPage?url=https%3A%2F%2Fshop.example%2Fcategory3");
        View grid = homeOfSevenCategories(1).getChildAt(0);
        PageScrollRecyclerView pages = grid.findViewById(R.id.home_page_scroll_style_kingkong_rc);
        // Seven categories, one line of five a page: two pages, and an indicator dot for each.
        assertEquals(2, pages.getAdapter().getItemCount());
        HomeKingKongPageIndicator indicator = grid.findViewById(R.id.home_page_scroll_style_kingkong_indicator);
        assertEquals(2, indicator.getChildCount());
        RecyclerView firstPage = (RecyclerView) pages.getChildAt(0);
        assertEquals(5, firstPage.getAdapter().getItemCount());
        layout(firstPage, 400);
        View cell = firstPage.getChildAt(3);
        assertEquals("Category 3", ((TextView) cell.findViewById(R.id.home_page_scroll_style_kingkong_item_desc_tv)).getText().toString());

        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof WebPage);
        assertEquals("homepage", main.getPageInstrument().getTopPage().getScopeContext().getBundle().getString("allCategoryPageOpenSource"));
    }

    @Test
    public void aTwoLineGridWithFewerThanTenCategoriesKeepsToOneLine() throws InterruptedException {
        PageScrollRecyclerView pages = homeOfSevenCategories(2).getChildAt(0).findViewById(R.id.home_page_scroll_style_kingkong_rc);
        assertEquals(1, ((PageScrollRecyclerView.OuterAdapter<?, ?, ?>) pages.getAdapter()).getRowCount());
        assertEquals(2, pages.getAdapter().getItemCount());
    }
}
