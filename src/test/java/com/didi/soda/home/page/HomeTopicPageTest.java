/*
 * Drives the topic page through the HomeFeedScreen rule's local server and main screen. The page
 * is reached either by tapping a topic row's title or by opening a topicPage link through the
 * Router. After each jump the tests wait for the page's list to load, lay it out, and read the
 * title and the shop names. They also cover the Brazilian card type and the server's message for
 * an unknown topic.
 */
package com.didi.soda.home.page;

import static com.didi.soda.home.HomeFeedScreen.await;
import static com.didi.soda.home.HomeFeedScreen.layOut;
import static com.didi.soda.home.HomeFeedScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.R;
import com.didi.soda.home.HomeFeedScreen;
import com.didi.soda.home.topgun.binder.topic.MXHomeTopicView;
import com.didi.soda.home.topgun.widget.HomeBusinessBRView;
import com.didi.soda.router.Router;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The topic page (topicPage, topicLandingPage): a home topic's title and shops. */
@RunWith(RobolectricTestRunner.class)
public class HomeTopicPageTest {

    @Rule
    public final HomeFeedScreen home = new HomeFeedScreen();

    @Test
    public void aTopicsTitleTapOpensTheTopicPageWithItsShops() throws InterruptedException {
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos");
        home.server.addHomeShop(9, "s2", "Pizza Place", "pizza");
        // The topic lists s2 before s1, so the page shows the shops in the topic's order, not in
        // the order they were added.
        home.server.addHomeTopic(9, "t1", "Near you", "s2", "s1");
        home.feedOfCity9(5);

        Page top = home.tap(home.row(MXHomeTopicView.class).findViewById(R.id.title_area));
        assertTrue(top instanceof HomeTopicPage);
        RecyclerView shops = top.getView().findViewById(R.id.customer_rv_topic_feed);
        // The shops arrive asynchronously, so the test waits for both before laying the list out
        // at 1080 by 1920, which creates the child views read below.
        await(() -> shops.getAdapter().getItemCount() == 2);
        layOut(shops, 1080, 1920);
        assertEquals("Near you", text(top.getView(), R.id.customer_tv_title_label));
        assertEquals("Pizza Place", text(shops.getChildAt(0), R.id.customer_tv_home_business_name));
        assertEquals("Taco Place", text(shops.getChildAt(1), R.id.customer_tv_home_business_name));
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void onABrazilianDeviceTheTopicPageShowsItsShopsAsBrazilsCards() throws InterruptedException {
        home.server.addHomeShop(9, "s1", "Taco Place", "tacos");
        home.server.addHomeTopic(9, "t1", "Near you", "s1");
        home.feedOfCity9(0);

        // The link carries the topic id t1 and its title; idling the main looper lets the jump
        // finish before the top page is read.
        Router.build().path("gsodacustomer://topicPage?componentid=t1&topictitle=Near%20you").open();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shops = home.main.getPageInstrument().getTopPage().getView().findViewById(R.id.customer_rv_topic_feed);
        await(() -> shops.getAdapter().getItemCount() == 1);
        layOut(shops, 1080, 1920);
        // Under the pt-rBR qualifier the topic page's first row is a HomeBusinessBRView.
        assertTrue(shops.getChildAt(0) instanceof HomeBusinessBRView);
        assertEquals("Taco Place", text(shops.getChildAt(0), R.id.customer_tv_home_business_name));
    }

    @Test
    public void aTopicTheCityDoesNotShowGivesTheServersMessageAndNoTopicNoPage() throws InterruptedException {
        home.feedOfCity9(0);
        Page main = home.main.getPageInstrument().getTopPage();

        // Without a topic the interceptor stops the jump.
        Router.build().path("topicPage").open();
        shadowOf(Looper.getMainLooper()).idle();
        // The top page is still the same main page object, so no page was pushed.
        assertEquals(main, home.main.getPageInstrument().getTopPage());

        Router.build().path("gsodacustomer://topicPage?componentid=gone&topictitle=Gone").open();
        shadowOf(Looper.getMainLooper()).idle();
        View page = home.main.getPageInstrument().getTopPage().getView();
        TextView empty = page.findViewById(R.id.customer_tv_topic_empty);
        // The message comes from the server, so the wait ends once the empty view is shown with
        // text starting "No such"; the title, by contrast, comes from the link's topictitle.
        await(() -> empty.isShown() && empty.getText().toString().startsWith("No such"));
        assertEquals("No such topic: gone", empty.getText().toString());
        assertEquals("Gone", text(page, R.id.customer_tv_title_label));
        // An unknown topic leaves the list with no items.
        assertFalse(((RecyclerView) page.findViewById(R.id.customer_rv_topic_feed)).getAdapter().getItemCount() > 0);
    }
}
