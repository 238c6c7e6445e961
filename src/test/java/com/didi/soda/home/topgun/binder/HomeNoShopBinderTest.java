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

import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.topgun.manager.SubscribeStateRepo;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.Supplier;

import localapi.LocalApiServer;

/** A first start has no address: the home feed shows its no-shop notice, whose button subscribes. */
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
        // The subscribed state lives as long as the app: a new run starts without it.
        RepoFactory.unregister(SubscribeStateRepo.class);
    }

    private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 250 && what.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return what.get();
    }

    private static View noShopCard(MainActivity main) throws InterruptedException {
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        View card = waitFor(() -> feed.getChildCount() > 0 ? feed.getChildAt(0) : null);
        assertNotNull(card);
        assertEquals("No delivery address yet",
                ((TextView) card.findViewById(R.id.customer_home_no_shop_title)).getText().toString());
        return card;
    }

    @Test
    public void aSignedInUserSubscribesFromTheCard() throws InterruptedException {
        LoginStore.getInstance().saveLoginInfo("t-home", "u-home", "5512345678", "+52", "MX");
        try {
            View card = noShopCard(Robolectric.buildActivity(MainActivity.class).setup().get());
            card.findViewById(R.id.customer_home_no_shop_btn).performClick();
            View success = card.findViewById(R.id.customer_home_no_shop_subscribe_success_view);
            assertNotNull(waitFor(() -> success.getVisibility() == View.VISIBLE ? success : null));
            assertEquals("5512345678", server.homeSubscriptions().get("0/").get(0).get("phone"));
        } finally {
            LoginStore.getInstance().loginOutClean();
        }
    }

    @Test
    public void aSignedOutUserSubscribesOnThePhonePage() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = noShopCard(main);
        card.findViewById(R.id.customer_home_no_shop_btn).performClick();
        EditText phone = waitFor(() -> main.findViewById(R.id.customer_subscribe_phone));
        assertNotNull(phone);

        phone.setText("12");
        main.findViewById(R.id.customer_subscribe_confirm).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.homeSubscriptions().get("0/"));

        phone.setText("5598765432");
        main.findViewById(R.id.customer_subscribe_confirm).performClick();
        assertNotNull(waitFor(() -> main.findViewById(R.id.customer_subscribe_phone) == null ? main : null));
        assertEquals("5598765432", server.homeSubscriptions().get("0/").get(0).get("phone"));
        View success = card.findViewById(R.id.customer_home_no_shop_subscribe_success_view);
        assertEquals(View.VISIBLE, success.getVisibility());
    }
}
