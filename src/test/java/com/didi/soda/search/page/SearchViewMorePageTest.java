/*
 * Opens the search "view more" page in a Robolectric `MainActivity`, either through the router or
 * through a scheme link, then inspects the page's header and `RecyclerView`. The shops come in as
 * a JSON string argument and the header count comes from `itemNum`. The list is measured and laid
 * out by hand at a fixed size so that its child views exist. The class runs under Brazilian
 * Portuguese qualifiers, one test overrides them with US English, and the card views differ
 * between the two. Tapping a heart after a stored sign-in records the favourite on the local
 * server.
 */
package com.didi.soda.search.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.scheme.SchemeHelper;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.topgun.manager.FavoriteManager;
import com.didi.soda.home.topgun.widget.BRShopLogoCardView;
import com.didi.soda.home.topgun.widget.HomeBusinessABView;
import com.didi.soda.home.topgun.widget.HomeBusinessBRView;
import com.didi.soda.router.Router;
import com.didi.unifylogin.entrance.SignInActivity;
import com.didi.unifylogin.store.LoginStore;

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

/** Brazil's search "view more" sheet: the shops a result hands over, as shop, logo and brand cards, with their hearts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class SearchViewMorePageTest {

    /**
     * Three top-level entries: a type 1 shop, a type 7 shop, and a type 80007 entry whose data is
     * an array of two shops. The assertions show these render as a shop card, a logo card and one
     * row holding two shops, so four shops give three adapter items.
     */
    private static final String SHOPS = "[{\"type\":\"1\",\"data\":{\"shopId\":\"s1\",\"shopName\":\"Taco Place\",\"cShopStatus\":1}},"
            + "{\"type\":\"7\",\"data\":{\"shopId\":\"s2\",\"shopName\":\"Pizza Place\",\"cShopStatus\":1}},"
            + "{\"type\":\"80007\",\"data\":[{\"type\":\"1\",\"data\":{\"shopId\":\"s3\",\"shopName\":\"Burger Place\",\"cShopStatus\":1}},"
            + "{\"type\":\"1\",\"data\":{\"shopId\":\"s4\",\"shopName\":\"Burger Place Centro\",\"cShopStatus\":1}}]}]";

    private LocalApiServer server;

    @Before
    public void start() throws IOException {
        server = LocalApiServer.start(0);
        // Marks the guide as already shown before `MainActivity` is built.
        CustomerSystemUtil.setHasShownGuide(true);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The same bounded poll of about 5 seconds, idling the main looper through its shadow each
     * round; it returns silently on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Throws if the id is missing (null) or names a view that is not a `TextView`.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theSheetShowsTheHandedShopsWhoseHeartsMakeThemFavourites() throws InterruptedException {
        // Only s1 is registered on the server; it is the shop whose heart gets tapped below.
        server.addHomeShop(9, "s1", "Taco Place", "tacos");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // `open` returns true when the route resolves. The idle that follows lets the page push
        // posted to the main thread run before the top page is read.
        assertTrue(Router.build().path("searchViewMorePage").putInt("itemNum", 4).putString("shops", SHOPS).open());
        shadowOf(Looper.getMainLooper()).idle();
        Page top = main.getPageInstrument().getTopPage();
        assertTrue(top instanceof SearchViewMorePage);
        // The title follows `itemNum` (4), not the count of parsed entries (3).
        assertEquals("4 stores", text(top.getView(), R.id.go_fl_header_title));
        RecyclerView list = findList(top.getView());
        // Exact specs of 1080 by 20000 px, followed by a layout, make the list create child views
        // for every item; without the layout `getChildAt` returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        assertEquals(3, list.getAdapter().getItemCount());

        View card = list.getChildAt(0);
        assertTrue(card instanceof HomeBusinessBRView);
        assertEquals("Taco Place", text(card, R.id.customer_tv_home_business_name));
        View logoCard = list.getChildAt(1);
        assertTrue(logoCard instanceof BRShopLogoCardView);
        assertEquals("Pizza Place", text(logoCard, R.id.shop_name_text));
        // The brand row is a `ViewGroup` with one child per shop, so child 1 is the second shop of
        // the group.
        ViewGroup brand = (ViewGroup) list.getChildAt(2);
        assertEquals(2, brand.getChildCount());
        assertEquals("Burger Place Centro", text(brand.getChildAt(1), R.id.customer_tv_home_business_name));

        // Stores a sign-in for a new ticket. The server keeps favourites per token, and
        // `favoriteShops` is read back with the same token.
        String token = SignInActivity.newTicket("u-fav");
        LoginStore.getInstance().saveLoginInfo(token, "u-fav", "5512345678", "+52", "MX");
        card.findViewById(R.id.customer_fl_business_favor_container).performClick();
        // Waits until the heart tap has reached the server.
        await(() -> !server.favoriteShops(token).isEmpty());
        assertEquals(Collections.singletonList("s1"), server.favoriteShops(token));
        // After the tap, `FavoriteManager` maps s1 to 1.
        assertEquals(Integer.valueOf(1), RepoFactory.getRepo(FavoriteManager.class).getValue().get("s1"));
    }

    @Test
    public void shopsThatAreNoJsonListGiveAnEmptySheetTitledForOneStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A shops string that does not parse as a JSON list gives an empty list. The title still
        // comes from `itemNum`, giving the singular form for 1.
        assertTrue(Router.build().path("searchViewMorePage").putInt("itemNum", 1).putString("shops", "{oops").open());
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getPageInstrument().getTopPage().getView();
        assertEquals("1 store", text(page, R.id.go_fl_header_title));
        assertEquals(0, findList(page).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideBrazilALinkShowsTheHomesShopCardsUnderTheirCount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        String shops = "[{\"type\":\"1\",\"data\":{\"shopId\":\"s1\",\"shopName\":\"Taco Place\",\"cShopStatus\":1}},"
                + "{\"type\":\"1\",\"data\":{\"shopId\":\"s2\",\"shopName\":\"Pizza Place\",\"cShopStatus\":1}}]";
        // The shops travel URL-encoded in the link's query, and `dispatch` returns true when the
        // link is handled.
        assertTrue(SchemeHelper.dispatch("gsodacustomer://searchViewMorePage?itemNum=2&shops=" + Uri.encode(shops)));
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getPageInstrument().getTopPage().getView();
        assertEquals("2 stores", text(page, R.id.go_fl_header_title));
        RecyclerView list = findList(page);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Under US English the same type 1 entries render as `HomeBusinessABView`, not the BR
        // view.
        assertTrue(list.getChildAt(1) instanceof HomeBusinessABView);
        assertEquals("Pizza Place", text(list.getChildAt(1), R.id.customer_tv_home_business_name));
    }

    /**
     * Depth-first search that returns the first `RecyclerView` met in pre-order, or null if there
     * is none; callers dereference the result without a check.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
