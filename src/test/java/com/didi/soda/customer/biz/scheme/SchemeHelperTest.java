package com.didi.soda.customer.biz.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.didi.soda.customer.app.CustomerActivityManager;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.router.Interceptor2;
import com.didi.soda.router.Request;
import com.didi.soda.router.Route;
import com.didi.soda.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchemeHelperTest {

    /** Blocks the jump when the link carries no shop id. */
    public static class NeedsShopId implements Interceptor2 {
        @Override
        public boolean intercept(Request request, Route route) {
            return !request.getExtras().containsKey("shopId");
        }
    }

    @Route(value = "shopTestPage", interceptors = NeedsShopId.class)
    static class ShopTestPage {
    }

    @Test
    public void deepLinkOpensItsRouteWithTheQueryAsExtras() {
        // the app is up with its main screen, as when a notification's link arrives
        assertNotNull(GlobalContext.getContext());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(CustomerActivityManager.getInstance().hasActivity(MainActivity.class));

        List<Request> opened = new ArrayList<>();
        List<Class<?>> pages = new ArrayList<>();
        Router.setNavigator((request, page) -> {
            opened.add(request);
            pages.add(page);
        });
        Router.register("shopTestPage", ShopTestPage.class);

        assertTrue(SchemeHelper.dispatch("gsodacustomer://shopTestPage?shopId=7&from=push"));
        assertEquals(ShopTestPage.class, pages.get(0));
        assertEquals("7", opened.get(0).getExtras().getString("shopId"));
        assertEquals("push", opened.get(0).getExtras().getString("from"));

        // the page's interceptor stops a link without a shop id; an unknown route opens nothing
        assertTrue(SchemeHelper.dispatch("gsodacustomer://shopTestPage"));
        assertFalse(SchemeHelper.dispatch("gsodacustomer://noSuchPage"));
        assertEquals(1, opened.size());
    }
}
