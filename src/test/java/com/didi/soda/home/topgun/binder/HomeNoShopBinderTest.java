/*
 * Runs the no-shop notice on a fresh main screen against a LocalApiServer. start() opens the
 * server and marks the guide shown. stop() closes the server, clears the address and drops the
 * feed and subscribe repos, so no test inherits another's address, feed or subscription. Tests
 * either build MainActivity with no address or first select a city-5 address. They wait for the
 * notice as the feed's first row and click its button. That leads to the address page or to a
 * subscription the server records under "city/poi".
 */
package com.didi.soda.home.topgun.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.support.view.recyclerview.adapter.NovaRecyclerAdapter;
import com.didi.go_design.widget.button.GOButton;
import com.didi.soda.address.page.AddressFlutterPage;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;
import com.didi.soda.home.topgun.manager.SubscribeStateRepo;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Map;
import java.util.function.Supplier;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import localapi.LocalApiServer;

/**
 * A first start has no address: the home feed's notice asks for one, whose button opens the address
 * page; where no shop delivers, the notice's button subscribes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNoShopBinderTest {

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        // A returning user: the first-run guide was shown before, so it does not cover the home.
        CustomerSystemUtil.setHasShownGuide(true);
    }

    @After
    public void stop() {
        server.stop();
        CustomerManagerLoader.getManager(ICustomerAddressManager.class).resetAddress();
        RepoFactory.unregister(HomePartitionFeedRepo.class);
        // The subscribed state lives as long as the app: a new run starts without it.
        RepoFactory.unregister(SubscribeStateRepo.class);
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and draining the main looper each time, so it waits
     * about 5 s at most (250 × 20 ms). It returns the supplier's value, which is still null if the
     * condition never held, leaving the caller's assertNotNull to fail.
     */
    private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 250 && what.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return what.get();
    }

    private static View noShopCard(MainActivity main, String title) throws InterruptedException {
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        // The notice is the feed's first child; until the feed lays out any child the supplier
        // yields null and waitFor keeps polling.
        View card = waitFor(() -> feed.getChildCount() > 0 ? feed.getChildAt(0) : null);
        assertNotNull(card);
        assertEquals(title, ((TextView) card.findViewById(R.id.customer_home_no_shop_title)).getText().toString());
        return card;
    }

    /** The user's address: a place of city 5, where no shop delivers. */
    private static MainActivity homeOfAPlaceWithoutShops() {
        // The address is selected before the activity is built, so the home starts in city 5 from
        // its first load.
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-5";
        address.poi.cityId = 5;
        CustomerManagerLoader.getManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void withoutAnAddressTheButtonOpensTheAddressPageWhosePlaceChosenInDartGivesTheHomeItsShops() throws InterruptedException {
        // The only shop is in city 9, so the feed can list it only after the address moves to city
        // 9.
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        // Built with no address selected, which is why the notice reads "No delivery address yet".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        GOButton button = noShopCard(main, "No delivery address yet").findViewById(R.id.customer_home_no_shop_btn);
        assertEquals("Choose an address", button.getText().toString());
        button.performClick();
        // Yields the top page only once it is the address page, so waitFor's non-null result means
        // the click opened it.
        Page page = waitFor(() -> main.getPageInstrument().getTopPage() instanceof AddressFlutterPage ? main.getPageInstrument().getTopPage() : null);
        assertNotNull(page);

        // Dart's address page: the user chose a place of city 9.
        new BasicMessageChannel<>(((AddressFlutterPage) page).getFlutterEngine().getDartExecutor(),
                "com.didi.flutter.uni_api.GroceryAddressService.updateAddress", new StandardMessageCodec())
                .send(Map.of("updateImmediately", false, "event", "{\"poi\":{\"poiId\":\"poi-9\",\"cityId\":9}}", "resetStack", true));
        // The home under the page has the feed of that place.
        assertNotNull(waitFor(() -> feed.getAdapter().getItemCount() == 3 ? feed : null));
        // Of the 3 items, index 2 is the last, the lone shop row for s1.
        assertEquals("s1", ((HomeBusinessInfoRvModel) ((NovaRecyclerAdapter) feed.getAdapter()).getItem(2)).mShopId);
        // The default address now has the city 9 sent in the Dart event's cityId.
        assertEquals(9, CustomerManagerLoader.getManager(ICustomerAddressManager.class).getDefaultAddress().poi.cityId);
    }

    @Test
    public void aSignedInUserSubscribesFromTheCard() throws InterruptedException {
        // Signs in with phone 5512345678. The finally block signs out again even when an assertion
        // fails, so later tests run signed out.
        LoginStore.getInstance().saveLoginInfo("t-home", "u-home", "5512345678", "+52", "MX");
        try {
            View card = noShopCard(homeOfAPlaceWithoutShops(), "No shops deliver here yet");
            card.findViewById(R.id.customer_home_no_shop_btn).performClick();
            View success = card.findViewById(R.id.customer_home_no_shop_subscribe_success_view);
            assertNotNull(waitFor(() -> success.getVisibility() == View.VISIBLE ? success : null));
            // Subscriptions are keyed "cityId/poiId", here "5/poi-5" from the address selected
            // above. The first one carries the signed-in phone, given without any phone page.
            assertEquals("5512345678", server.homeSubscriptions().get("5/poi-5").get(0).get("phone"));
        } finally {
            LoginStore.getInstance().loginOutClean();
        }
    }

    @Test
    public void aSignedOutUserSubscribesOnThePhonePage() throws InterruptedException {
        MainActivity main = homeOfAPlaceWithoutShops();
        View card = noShopCard(main, "No shops deliver here yet");
        card.findViewById(R.id.customer_home_no_shop_btn).performClick();
        // Signed out, the button opens a phone page instead, and waitFor returns its phone field
        // once it exists.
        EditText phone = waitFor(() -> main.findViewById(R.id.customer_subscribe_phone));
        assertNotNull(phone);

        phone.setText("12");
        main.findViewById(R.id.customer_subscribe_confirm).performClick();
        // Nothing appears when a number is refused, so the test can only pause a fixed 300 ms and
        // drain the looper before checking that "12" recorded no subscription.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.homeSubscriptions().get("5/poi-5"));

        phone.setText("5598765432");
        main.findViewById(R.id.customer_subscribe_confirm).performClick();
        // The phone page closing, with its field gone from the activity, marks a successful
        // subscription.
        assertNotNull(waitFor(() -> main.findViewById(R.id.customer_subscribe_phone) == null ? main : null));
        assertEquals("5598765432", server.homeSubscriptions().get("5/poi-5").get(0).get("phone"));
        // The card found before the phone page is the same view, now showing its success view.
        View success = card.findViewById(R.id.customer_home_no_shop_subscribe_success_view);
        assertEquals(View.VISIBLE, success.getVisibility());
    }
}
