/*
 * Runs the favourite shops page against a LocalApiServer. Setup starts the server, marks the guide
 * as shown, and stores a login for user u-fav. favor() sets favourites through the app's RPC one
 * shop at a time. open() launches MainActivity on the collection link, waits for the items and
 * lays out the list so its rows exist. The tests check latest-first paging, the Brazilian card
 * with its heart tap, and the empty notice. The shared await pumps the main looper while network
 * answers arrive from other threads.
 */
package com.didi.soda.customer.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavorResultEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.home.topgun.widget.HomeBusinessBRView;
import com.didi.unifylogin.entrance.SignInActivity;
import com.didi.unifylogin.store.LoginStore;

import localapi.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The favourite shops page (gsodacustomer://myCollectionsPage) against the local soda server. */
@RunWith(RobolectricTestRunner.class)
public class CollectionPageTest {
    private LocalApiServer api;
    /**
     * The ticket is saved as the login and later used to ask the server for this user's
     * favourites.
     */
    private final String token = SignInActivity.newTicket("u-fav");

    /** The favourites are the signed-in user's. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, and a new server is started for each test.
        api = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
        LoginStore.getInstance().saveLoginInfo(token, "u-fav", "5512345678", "+52", "MX");
    }

    @After
    public void stopServer() {
        api.stop();
    }

    /**
     * Polls up to rounds times, idling the main looper and sleeping 20 ms each time, so callbacks
     * posted from network threads run. It returns silently on timeout and leaves the failure to
     * the assertions that follow.
     */
    private static void await(BooleanSupplier done, int rounds) throws Exception {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Sets the shops' favourite state through the app's own RPC, one after the other. */
    private static void favor(int favor, String... shopIds) throws Exception {
        for (String shopId : shopIds) {
            AtomicInteger answers = new AtomicInteger();
            // Waiting for each success before the next call keeps the server's favour order the
            // same as the argument order. Only success is counted, so a failed call makes the wait
            // run all 250 rounds.
            CustomerRpcManagerProxy.getInstance().setShopFavor(shopId, favor, new CustomerRpcCallback<BusinessFavorResultEntity>() {
                @Override
                public void onRpcSuccess(BusinessFavorResultEntity data, long serviceTime) {
                    answers.incrementAndGet();
                }
            });
            await(() -> answers.get() > 0, 250);
        }
    }

    private static RecyclerView open(int count) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://myCollectionsPage"))).setup().get();
        RecyclerView list = main.findViewById(R.id.customer_rv_collection_feed);
        await(() -> list.getAdapter().getItemCount() >= count, 250);
        // Without a measure and layout, a RecyclerView in a test creates no child views and
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        return list;
    }

    private static String shopAt(RecyclerView list, int position) {
        // Reads the model rather than a view, because the position may be off screen and have no
        // view.
        return ((HomeBusinessInfoRvModel) ((NovaRecyclerAdapter) list.getAdapter()).getItem(position)).mShopName;
    }

    @Test
    public void favouredShopsShowLatestFirstPageByPage() throws Exception {
        for (int i = 0; i < 12; i++) {
            api.addHomeShop(9, "s" + i, "Shop " + i, "pizza");
        }
        favor(1, "s0", "s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8", "s9", "s10", "s11");
        // This leaves 11 favourites. Latest first, they are s11 to s6, then s4 to s0, so the first
        // page of 10 ends with s1 and s0 comes on the next page.
        favor(0, "s5");

        RecyclerView list = open(10);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Shop 11", ((TextView) list.getChildAt(0).findViewById(R.id.customer_tv_home_business_name)).getText().toString());
        assertEquals("Shop 1", shopAt(list, 9));

        // Scrolling far past the end reaches the last row, which loads the next page.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() >= 11, 250);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Shop 0", shopAt(list, 10));
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void onABrazilianDeviceTheFavouriteShowsBrazilsCardWithItsHeartFilledWhoseTapTakesItOut() throws Exception {
        api.addHomeShop(9, "s1", "Taco Place", "tacos");
        favor(1, "s1");

        RecyclerView list = open(1);
        View card = list.getChildAt(0);
        assertTrue(card instanceof HomeBusinessBRView);
        assertEquals("Taco Place", ((TextView) card.findViewById(R.id.customer_tv_home_business_name)).getText().toString());
        View heart = card.findViewById(R.id.customer_fl_business_favor_container);
        // A selected heart marks a favourited shop, and a tap on it removes the favourite on the
        // server.
        assertTrue(heart.isSelected());
        heart.performClick();
        await(() -> api.favoriteShops(token).isEmpty(), 250);
        assertEquals(Collections.emptyList(), api.favoriteShops(token));
    }

    @Test
    public void noFavouriteShowsTheEmptyNotice() throws Exception {
        RecyclerView list = open(0);
        // The empty notice is a sibling of the list inside the list's parent.
        TextView empty = ((View) list.getParent()).findViewById(R.id.customer_tv_collection_empty);
        await(empty::isShown, 250);
        assertTrue(empty.isShown());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
