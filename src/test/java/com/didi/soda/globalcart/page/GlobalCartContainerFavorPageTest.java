/*
 * Puts a cart for shopA in the CartManager, logs a user in and favours shop s1 through the RPC
 * proxy, then opens the tab container page by its deep link. It acts as the Dart side on the cart
 * tab's Flutter messenger: it asks for the cart list and records what native pushes back. It then
 * taps the Favorites tab, expects the favourite list to show the one shop, and taps back to leave
 * the page. A local API server answers the requests in each test.
 */
package com.didi.soda.globalcart.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.rlab.uni_customer_business.UBUniAPI;
import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesFlutter;
import com.didi.go_design.widget.tab.GOTabItem;
import com.didi.soda.cart.model.SetItemParams;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavorResultEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.unifylogin.entrance.SignInActivity;
import com.didi.unifylogin.store.LoginStore;

import localapi.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cart.CartManager;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

/** The global cart page with tabs (gsodacustomer://globalCartFlutterPageInTab): the carts and the favourite shops. */
@RunWith(RobolectricTestRunner.class)
public class GlobalCartContainerFavorPageTest {
    private LocalApiServer api;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port.
        api = LocalApiServer.start(0);
        // The fast-click guard keeps its last tap across tests, whose clocks each start anew.
        java.lang.reflect.Field lastClick = com.didi.soda.customer.foundation.util.ClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        // Zero puts the last tap far in the past, so this test's first tap gets through the guard.
        lastClick.setLong(null, 0L);
        CustomerSystemUtil.setHasShownGuide(true);
    }

    @After
    public void stopServer() {
        api.stop();
    }

    /**
     * Polls up to 200 times, running the main looper and sleeping 20 ms each round, so about four
     * seconds at most. It returns without failing when the condition never holds, so callers
     * assert afterwards.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Searches the view tree depth-first for the first TextView whose text equals the given
     * string, returning null when none matches.
     */
    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theCartTabAnswersFlutterAndTheFavouritesTabListsTheFavouredShops() throws Exception {
        CartManager carts = CustomerManagerLoader.getManager(CartManager.class);
        carts.setItem(new SetItemParams("shopA", "item-1", "k1", false, 2, null, null, null, null, "", "", null, null));
        // The cart is set asynchronously, so the test waits until the manager reports a cart for
        // shopA.
        await(() -> carts.hasCart("shopA"));
        api.addHomeShop(9, "s1", "Shop One", "pizza");
        LoginStore.getInstance().saveLoginInfo(SignInActivity.newTicket("u-fav"), "u-fav", "5512345678", "+52", "MX");
        AtomicInteger favoured = new AtomicInteger();
        // Favours shop s1 with the value 1 and counts successful replies. The await below waits
        // for the first one.
        CustomerRpcManagerProxy.getInstance().setShopFavor("s1", 1, new CustomerRpcCallback<BusinessFavorResultEntity>() {
            @Override
            public void onRpcSuccess(BusinessFavorResultEntity data, long serviceTime) {
                favoured.incrementAndGet();
            }
        });
        await(() -> favoured.get() > 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://globalCartFlutterPageInTab"))).setup().get();
        // The deep link routes straight to the tab container page, which is ready once it is the
        // top page.
        await(() -> main.getPageInstrument().getTopPage() instanceof GlobalCartContainerFavorPage);
        // the cart tab's Flutter page has the app's plugins on its engine; its Dart asks for the carts
        BinaryMessenger flutter = UBUniAPI.get(CustomerCartListServicesFlutter.class).messenger;
        List<String> lists = new ArrayList<>();
        // Captures what native pushes to Dart on the synchronization channel: the cartListJson of
        // each message, answered with null.
        new BasicMessageChannel<>(flutter, "com.didi.flutter.uni_api.CustomerCartListServicesFlutter.synchronizationCartList",
                new StandardMessageCodec()).setMessageHandler((message, reply) -> {
                    lists.add((String) ((Map<?, ?>) message).get("cartListJson"));
                    reply.reply(null);
                });
        // Sends an empty request for the global cart list, as Dart would. The carts come back as
        // synchronization messages to the handler above, not through this reply.
        new BasicMessageChannel<>(flutter, "com.didi.flutter.uni_api.CustomerCartListServicesNa.requestGlobalCartListData",
                new StandardMessageCodec()).send(new HashMap<>(), reply -> { });
        await(() -> !lists.isEmpty());
        assertTrue(main.getPageInstrument().getTopPage() instanceof GlobalCartContainerFavorPage);
        // The latest list pushed must hold the cart set at the start.
        assertTrue(lists.get(lists.size() - 1).contains("shopA"));
        View page = main.getPageInstrument().getTopPage().getView();
        RecyclerView favourites = page.findViewById(R.id.customer_rv_collection_feed);
        // While the cart tab is the selected one, the favourites list is not on screen.
        assertFalse(favourites.isShown());

        View tab = textView(page, "Favorites");
        // The GOTabItem holding the label is what gets clicked, so the loop climbs the label's
        // parents until one is found.
        while (!(tab instanceof GOTabItem)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        await(() -> favourites.getAdapter().getItemCount() > 0);
        assertTrue(favourites.isShown());
        // Exactly the one favoured shop is listed.
        assertEquals(1, favourites.getAdapter().getItemCount());
        // The container keeps the chosen tab in its companion. Index 1 is the second tab,
        // Favorites.
        assertEquals(1, GlobalCartContainerFavorPage.Companion.getLastSelectedIndex());

        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // a user's tap comes later than the fast-click guard
        page.findViewById(R.id.customer_iv_page_back).performClick();
        // The back button takes the container page off the top of the page stack.
        await(() -> !(main.getPageInstrument().getTopPage() instanceof GlobalCartContainerFavorPage));
        assertFalse(main.getPageInstrument().getTopPage() instanceof GlobalCartContainerFavorPage);
    }
}
