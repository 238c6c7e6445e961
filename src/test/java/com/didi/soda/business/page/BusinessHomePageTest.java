package com.didi.soda.business.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.cart.repo.CartItemStateRepo;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;
import com.didi.soda.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** The shop page, from the home feed's shop card: the shop and its goods, whose steppers change the cart. */
@RunWith(RobolectricTestRunner.class)
public class BusinessHomePageTest {

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
    }

    @After
    public void stop() {
        server.stop();
        // The address manager lives as long as the app: a later start begins without the address.
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).resetAddress();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aShopCardOpensTheShopWhosePlusAndMinusChangeItsCart() throws InterruptedException {
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        server.addShopItem("s1", "i1", "Taco al pastor", 1250);
        server.addShopItem("s1", "i2", "Horchata", 450);
        AddressEntity address = new AddressEntity();
        address.poi = new AddressEntity.PoiEntity();
        address.poi.poiId = "poi-9";
        address.poi.cityId = 9;
        CustomerManagerLoader.loadManager(ICustomerAddressManager.class).selectAddress(address, true, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.customer_rv_home_feed);
        // The header's category grid and filter bar, then the shop's card.
        await(() -> feed.getAdapter().getItemCount() >= 3);
        layout(feed);

        feed.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Page top = main.getPageInstrument().getTopPage();
        assertTrue(top instanceof BusinessHomePage);
        RecyclerView goods = top.getView().findViewById(R.id.customer_rv_business_goods);
        await(() -> goods.getAdapter().getItemCount() == 2);
        assertEquals("Taco Place", text(top.getView(), R.id.customer_tv_business_name));
        assertEquals("tacos", text(top.getView(), R.id.customer_tv_business_desc));
        layout(goods);
        View first = goods.getChildAt(0);
        assertEquals("Taco al pastor", text(first, R.id.customer_gtv_dish_name));
        assertEquals("$12.50", text(first, R.id.customer_gtv_current_price));

        CartItemStateRepo counts = RepoFactory.getRepo(CartItemStateRepo.class);
        first.findViewById(R.id.tv_up).performClick();
        await(() -> counts.getShopItemCount("s1") == 1);
        assertEquals(1, counts.getItemState("s1", "i1").amount);
        assertEquals("1", text(first, R.id.tv_num));

        first.findViewById(R.id.tv_down).performClick();
        await(() -> counts.getShopItemCount("s1") == 0);
        assertEquals(0, counts.getShopItemCount("s1"));
    }

    @Test
    public void aShopTheServerDoesNotKeepShowsItsErrorAndNoGoods() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(Router.build().path("businessPage").putString("shopId", "gone").open());
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getPageInstrument().getTopPage().getView();
        await(() -> !text(page, R.id.customer_tv_business_desc).isEmpty());
        assertEquals("No such shop: gone", text(page, R.id.customer_tv_business_desc));
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.customer_rv_business_goods)).getAdapter().getItemCount());
    }
}
