/*
 * Checks, on a Brazilian-locale device, how the home feed's page-scroll category grid splits seven
 * categories into pages according to the style the local server sends. The helper seeds the server
 * through the HomeFeedScreen rule, opens the feed and returns the pager. Each test then reads the
 * pager's page count, its row count or the cells of its first page.
 */
package com.didi.soda.home.kingkong.pager_style;

import static com.didi.soda.home.HomeFeedScreen.layOut;
import static com.didi.soda.home.HomeFeedScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.R;
import com.didi.soda.customer.h5.WebPage;
import com.didi.soda.home.HomeFeedScreen;
import com.didi.soda.home.kingkong.widget.HomeKingKongPageIndicator;
import com.didi.soda.home.topgun.widget.PageScrollRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Brazil's home: the category grid of a page style, paged by the server's style. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class HomePageScrollStyleKingKongBinderTest {

    @Rule
    public final HomeFeedScreen home = new HomeFeedScreen();

    /** The pages of the grid of city 9, whose seven shops are of seven categories, in the style. */
    private PageScrollRecyclerView gridOfSevenCategories(int style) throws InterruptedException {
        // Shops s0 to s6 each get a category of their own and are added in order, so the grid's
        // cells run from Category 0 to Category 6.
        for (int i = 0; i < 7; i++) {
            home.server.addHomeShop(9, "s" + i, "Shop " + i, "Category " + i);
        }
        home.server.setHomeKingKongStyle(9, style);
        // The 3 is the number of feed rows the rule waits for before the pager is looked up in the
        // feed.
        return home.feedOfCity9(3).findViewById(R.id.home_page_scroll_style_kingkong_rc);
    }

    @Test
    public void aGridOfOneLinePagesShowsFiveCategoriesAPageAndATapOpensTheCategory() throws InterruptedException {
        // Category 3 is the only category given a link, so tapping its cell below opens a web
        // page.
        home.server.setHomeCategoryLink("Category 3", "gsodacustomer://webPage?url=https%3A%2F%2Fshop.example%2Fcategory3");
        PageScrollRecyclerView pages = gridOfSevenCategories(1);
        // Seven categories, one line of five a page: two pages, and an indicator dot for each.
        assertEquals(2, pages.getAdapter().getItemCount());
        HomeKingKongPageIndicator indicator = home.feed.findViewById(R.id.home_page_scroll_style_kingkong_indicator);
        assertEquals(2, indicator.getChildCount());
        RecyclerView firstPage = (RecyclerView) pages.getChildAt(0);
        assertEquals(5, firstPage.getAdapter().getItemCount());
        // layOut gives the first page a size of 1080 by 400 so that its cells exist as children;
        // index 3 is the fourth of the first five cells, Category 3.
        View cell = layOut(firstPage, 1080, 400).getChildAt(3);
        assertEquals("Category 3", text(cell, R.id.home_page_scroll_style_kingkong_item_desc_tv));

        Page category = home.tap(cell);
        assertTrue(category instanceof WebPage);
        assertEquals("homepage", category.getScopeContext().getBundle().getString("allCategoryPageOpenSource"));
    }

    @Test
    public void aTwoLineGridWithFewerThanTenCategoriesKeepsToOneLine() throws InterruptedException {
        PageScrollRecyclerView pages = gridOfSevenCategories(2);
        // Style 2 allows two lines of five, but seven categories are fewer than the ten that a
        // second line needs, so the grid keeps one row and still needs ceil(7 / 5) = 2 pages.
        assertEquals(1, ((PageScrollRecyclerView.OuterAdapter<?, ?, ?>) pages.getAdapter()).getRowCount());
        assertEquals(2, pages.getAdapter().getItemCount());
    }
}
