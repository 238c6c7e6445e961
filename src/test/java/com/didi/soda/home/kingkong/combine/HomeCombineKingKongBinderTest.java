/*
 * Uses the HomeFeedScreen rule to serve a city 9 feed with three shops and one secondary category,
 * then finds the combined grid in the laid-out feed. It lays out the grid's single page and checks
 * the first cell's two labels and the second cell's hidden secondary container. It then checks
 * that tapping the first cell's secondary container pushes a web page.
 */
package com.didi.soda.home.kingkong.combine;

import static com.didi.soda.home.HomeFeedScreen.layOut;
import static com.didi.soda.home.HomeFeedScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.customer.R;
import com.didi.soda.customer.h5.WebPage;
import com.didi.soda.home.HomeFeedScreen;
import com.didi.soda.home.topgun.widget.PageScrollStyleRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The combined category grid: the city's categories over its secondary categories. */
@RunWith(RobolectricTestRunner.class)
public class HomeCombineKingKongBinderTest {

    @Rule
    public final HomeFeedScreen home = new HomeFeedScreen();

    @Test
    public void eachCellShowsACategoryOverASecondaryOneWhoseTapOpensItsLink() throws InterruptedException {
        // Three shops with three different categories give three cells; the one secondary category
        // sits under the first cell.
        home.server.addHomeShop(9, "s1", "Taco Place", "Tacos");
        home.server.addHomeShop(9, "s2", "Pizza Place", "Pizza");
        home.server.addHomeShop(9, "s3", "Sushi Place", "Sushi");
        home.server.addHomeSubCategory(9, "Vegan", "gsodacustomer://webPage?url=https%3A%2F%2Fshop.example%2Fvegan");
        // Waits for at least five feed rows, then lays the feed out 20000 px high so the grid row
        // is a laid-out child.
        home.feedOfCity9(5);

        PageScrollStyleRecyclerView pages = home.feed.findViewById(R.id.home_combine_king_kong_rv);
        // Three cells in one row: one page.
        assertEquals(1, pages.getAdapter().getItemCount());
        // The page is laid out on its own at 1080 by 600 so that its cells exist as children to
        // read.
        RecyclerView page = layOut((RecyclerView) pages.getChildAt(0), 1080, 600);
        assertEquals(3, page.getAdapter().getItemCount());
        View first = page.getChildAt(0);
        assertEquals("Tacos", text(first, R.id.large_king_kong_tv));
        assertEquals("Vegan", text(first, R.id.sub_king_kong_tv));
        // The cells without a secondary category keep its room, so the row lines up.
        assertEquals(View.INVISIBLE, page.getChildAt(1).findViewById(R.id.home_sub_king_kong_container).getVisibility());

        // The Vegan link is a web page route, so tapping its container pushes a WebPage.
        assertTrue(home.tap(first.findViewById(R.id.home_sub_king_kong_container)) instanceof WebPage);
    }
}
