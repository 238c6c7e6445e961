package com.didi.soda.home.topgun.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.soda.business.page.BusinessHomePage;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavorResultEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.home.topgun.widget.BRShopLogoCardView;
import com.didi.soda.home.topgun.widget.HomeBusinessBRView;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;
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
import java.util.Collections;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** Brazil's home feed: the new home's shop card (type "1") and the logo card (type "7"), with their hearts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class HomeBrazilShopCardsTest {

    private LocalApiServer server;
    private MainActivity main;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
    }

    @After
    public void stop() {
        server.stop();
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).resetAddress();
        // The feed repo lives as long as the app and gives its last feed to the next home: a later
        // start, outside Brazil, has no binder for the logo card.
        RepoFactory.unregister(HomePartitionFeedRepo.class);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The main screen's feed of city 9 (the shops added before, then the logo card's shop) once it shows the header and two shops. */
    private RecyclerView feedOfCity9() throws InterruptedException {
        server.addHomeShop(9, "s2", "Pizza Place", "pizza", "7");
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-9";
        address.poi.cityId = 9;
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        await(() -> feed.getAdapter().getItemCount() >= 4);
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 20000);
        return feed;
    }

    @Test
    public void theFeedShowsBothCardsWhoseHeartMakesTheShopAFavouriteAndWhoseTapOpensTheShop() throws InterruptedException {
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        RecyclerView feed = feedOfCity9();

        View card = feed.getChildAt(2);
        assertTrue(card instanceof HomeBusinessBRView);
        assertEquals("Taco Place", ((TextView) card.findViewById(R.id.customer_tv_home_business_name)).getText().toString());
        View logoCard = feed.getChildAt(3);
        assertTrue(logoCard instanceof BRShopLogoCardView);
        assertEquals("Pizza Place", ((TextView) logoCard.findViewById(R.id.shop_name_text)).getText().toString());

        // The card shows the heart, empty: the shop is no favourite yet.
        View heart = card.findViewById(R.id.customer_fl_business_favor_container);
        assertEquals(View.VISIBLE, heart.getVisibility());
        assertFalse(heart.isSelected());
        heart.performClick();
        await(() -> !server.favoriteShops("").isEmpty());
        assertEquals(Collections.singletonList("s1"), server.favoriteShops(""));
        assertTrue(heart.isSelected());

        logoCard.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getPageInstrument().getTopPage() instanceof BusinessHomePage);
    }

    @Test
    public void aFavouriteShopsCardShowsTheFullHeartWhoseTapTakesTheShopOut() throws InterruptedException {
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        CustomerRpcManagerProxy.get().setShopFavor("s1", 1, new CustomerRpcCallback<BusinessFavorResultEntity>() {
            @Override
            public void onRpcSuccess(BusinessFavorResultEntity data, long serviceTime) {
            }
        });
        await(() -> !server.favoriteShops("").isEmpty());
        RecyclerView feed = feedOfCity9();

        View heart = feed.getChildAt(2).findViewById(R.id.customer_fl_business_favor_container);
        assertTrue(heart.isSelected());
        heart.performClick();
        await(() -> server.favoriteShops("").isEmpty());
        assertTrue(server.favoriteShops("").isEmpty());
        assertFalse(heart.isSelected());
    }
}
