/*
 * Opens the shopEvaluatePage route with the shop id under the lowercase key shopid, then checks
 * the reviews page on top. Its args must carry the Flutter path and the same id under camel-case
 * shopId. The first child of its pop container must be tagged with that same path.
 */
package com.didi.soda.business.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.router.RouterBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessReviewsPageTest {

    @Test
    public void theReviewsRouteOpensTheFlutterReviewsOfTheShopGivenInEitherKey() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page root = main.getPageInstrument().getRootPage();

        // Only the lowercase shopid key is sent here; the page's args must still return the value
        // under shopId.
        assertTrue(new RouterBuilder(root.getScopeContext()).path("shopEvaluatePage").putString("shopid", "s42").open());
        shadowOf(Looper.getMainLooper()).idle();

        // If the page on top is not a reviews page, this cast fails the test.
        BusinessReviewsPage page = (BusinessReviewsPage) main.getPageInstrument().getTopPage();
        assertEquals("/shop_evaluate_page", page.getArgs().getString("path"));
        assertEquals("s42", page.getArgs().getString("shopId"));
        ViewGroup pop = page.getView().findViewById(R.id.customer_fl_pop_container);
        // The tag ties the view placed in the pop container to the route path above.
        assertEquals("/shop_evaluate_page", pop.getChildAt(0).getTag());
    }
}
