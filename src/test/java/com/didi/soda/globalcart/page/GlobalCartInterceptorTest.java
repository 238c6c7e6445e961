/*
 * Opens MainActivity with the global cart's entry deep link and reads which page ends up on top.
 * With no toggle file the Flutter cart page is expected. With a toggle file that allows
 * soda_c_global_cart_page with type 1, the tab container page is expected. Apollo is pointed at
 * the toggle file through a system property, and its static sToggles is reset after each test.
 */
package com.didi.soda.globalcart.page;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.didi.flutter.nacho.Nacho;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didichuxing.apollo.sdk.Apollo;

import localapi.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The global cart's entry route (gsodacustomer://globalCartPage) opens the page its toggles choose. */
@RunWith(RobolectricTestRunner.class)
public class GlobalCartInterceptorTest {
    private LocalApiServer api;

    @Before
    public void startServer() throws Exception {
        api = LocalApiServer.start(0);
        CustomerSystemUtil.setHasShownGuide(true);
        Nacho.getInstance().start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() throws Exception {
        api.stop();
        // Dropping the property and the cached toggles keeps one test's toggle file out of the
        // next test.
        System.clearProperty(Apollo.FILE_PROPERTY);
        readTogglesAgain();
    }

    private static void readTogglesAgain() throws Exception {
        // Nulls Apollo's static sToggles so the toggles are read again, from the file property
        // when one is set.
        Field toggles = Apollo.class.getDeclaredField("sToggles");
        toggles.setAccessible(true);
        toggles.set(null, null);
    }

    private static Object openCart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://globalCartPage"))).setup().get();
        // One looper pass lets the deep link's routing run before the top page is read.
        ShadowLooper.idleMainLooper();
        return main.getPageInstrument().getTopPage();
    }

    @Test
    public void theCartEntryOpensTheFlutterCartPage() {
        assertTrue(openCart() instanceof GlobalCartFlutterPage);
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void withTheNewUiAndPageTypeOneTheCartEntryOpensTheCartAndFavouritesTabs() throws Exception {
        File file = File.createTempFile("toggles", ".json");
        file.deleteOnExit();
        // The toggle is allowed and carries type 1, the case expected to open the container page.
        Files.writeString(file.toPath(), "{\"soda_c_global_cart_page\": {\"allow\": true, \"params\": {\"type\": 1}}}");
        System.setProperty(Apollo.FILE_PROPERTY, file.getPath());
        readTogglesAgain();
        assertTrue(openCart() instanceof GlobalCartContainerFavorPage);
    }
}
