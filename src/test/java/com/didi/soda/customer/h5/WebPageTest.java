/*
 * Builds MainActivity, dispatches an https link, runs the main looper so the page opens, and then
 * checks the URL the top page's WebView loaded. The ${locale} placeholder is replaced by the
 * default locale's language tag, so under en-US the page loads ...faq?lang=en-US.
 */
package com.didi.soda.customer.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.biz.scheme.SchemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** An http(s) link handed to the app opens the web page (route webPage) on that address. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void aWebLinkOpensTheWebPageOnItsAddress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://soda"))).setup().get();
        // dispatch returns true when the link is handled.
        assertTrue(SchemeHelper.dispatch("https://help.example/faq?lang=${locale}"));
        ShadowLooper.idleMainLooper();

        // The top page's view is the WebView itself, so it can be cast directly.
        WebView web = (WebView) main.getPageInstrument().getTopPage().getView();
        assertEquals("https://help.example/faq?lang=" + java.util.Locale.getDefault().toLanguageTag(),
                shadowOf(web).getLastLoadedUrl());
    }
}
