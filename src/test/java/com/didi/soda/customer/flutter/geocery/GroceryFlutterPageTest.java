package com.didi.soda.customer.flutter.geocery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.biz.scheme.SchemeHelper;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.h5.WebPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Grocery links open the grocery Flutter page on the Flutter path that their web path maps to. */
@RunWith(RobolectricTestRunner.class)
public class GroceryFlutterPageTest {

    @Before
    public void returningUser() {
        // The first-run guide stays away, so the top page is what the link opened.
        CustomerSystemUtil.setHasShownGuide(true);
    }

    /**
     * Each call builds a new activity, so every test, and the second check at the end of the first
     * test, starts from the root page.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://soda"))).setup().get();
    }

    private static Page open(MainActivity main, String link) {
        SchemeHelper.dispatch(link);
        // Without idling, the page push is still queued and getTopPage would return the page that
        // was there before.
        ShadowLooper.idleMainLooper();
        return main.getPageInstrument().getTopPage();
    }

    @Test
    public void aGroceryBrandWebLinkOpensTheBrandFlutterPageInsteadOfTheWebPage() {
        MainActivity main = main();
        Page page = open(main, "https://shop.example/grocery/brand/12");

        assertTrue(page instanceof GroceryFlutterPage);
        Bundle args = page.getArgs();
        assertEquals("/grocery_brand", args.getString("path"));
        assertEquals("https://shop.example/grocery/brand/12", args.getString("url"));
        // The default passed is true, so a false here shows the flag was stored explicitly as
        // false for a web link.
        assertFalse(args.getBoolean(GroceryFlutterConfig.SCHEME_KEY, true));

        // A grocery path without a Flutter page (search waits for its experiment) stays on the web.
        assertTrue(open(main(), "https://shop.example/grocery/search?q=milk") instanceof WebPage);
    }

    @Test
    public void aGroceryRouteGoesThroughThePathMapAndStopsWithoutAMapping() {
        Page page = open(main(), "gsodacustomer://groceryFlutterPage?path=/grocery/brand");
        assertTrue(page instanceof GroceryFlutterPage);
        assertEquals("/grocery_brand", page.getArgs().getString("path"));
        // A link that came in on the app's own route carries the scheme flag as true.
        assertTrue(page.getArgs().getBoolean(GroceryFlutterConfig.SCHEME_KEY));

        MainActivity other = main();
        // The root is read on a fresh activity before dispatching, so assertSame proves the
        // unmapped path opened no page at all.
        Page otherRoot = other.getPageInstrument().getTopPage();
        assertSame(otherRoot, open(other, "gsodacustomer://groceryFlutterPage?path=/grocery/unknown"));
    }
}
