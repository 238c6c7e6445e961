/*
 * Builds the card check web activity from a WebConfig that carries the start URL and a backUrl
 * extra, then plays the web view's page starts by calling the shadow web view's client directly. A
 * page at any other address leaves the activity open. A page at the back address finishes it with
 * result code 1, and when its query carries errno and errmsg, those are returned as ADYEN_ERROR_NO
 * and ADYEN_ERROR_MSG.
 */
package com.didi.soda.customer.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.didi.soda.customer.payment.acitivity.CustomerCreditCardWebActivity;
import com.didi.soda.web.config.WebConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The card check web screen hands back the error of the page that reaches its back address. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCreditCardWebActivityTest {

    @Test
    public void reachingTheBackAddressReturnsItsErrorAndOtherPagesStay() {
        WebConfig config = new WebConfig();
        config.url = "https://checkout.example/3ds";
        Intent intent = new Intent().putExtra(WebConfig.KEY, config).putExtra("backUrl", "https://soda.example/adyen/back");
        CustomerCreditCardWebActivity activity = Robolectric.buildActivity(CustomerCreditCardWebActivity.class, intent).setup().get();
        WebView web = activity.getWebView();
        // On setup, the activity loads config.url.
        assertEquals("https://checkout.example/3ds", shadowOf(web).getLastLoadedUrl());

        // The web view reports each page it starts to its client, as the device's engine does.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://checkout.example/3ds/challenge", null);
        // A challenge page under the checkout host keeps the activity open, even though its URL
        // begins with the start URL.
        assertFalse(activity.isFinishing());

        // errmsg arrives percent-encoded; the result carries "card declined", with %20 decoded to
        // a space.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://soda.example/adyen/back?errno=5&errmsg=card%20declined", null);
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(1, shadow.getResultCode());
        assertEquals("5", shadow.getResultIntent().getStringExtra("ADYEN_ERROR_NO"));
        assertEquals("card declined", shadow.getResultIntent().getStringExtra("ADYEN_ERROR_MSG"));
    }

    @Test
    public void reachingTheBackAddressWithoutAQueryStillCloses() {
        WebConfig config = new WebConfig();
        config.url = "https://checkout.example/3ds";
        Intent intent = new Intent().putExtra(WebConfig.KEY, config).putExtra("backUrl", "https://soda.example/adyen/back");
        CustomerCreditCardWebActivity activity = Robolectric.buildActivity(CustomerCreditCardWebActivity.class, intent).setup().get();
        WebView web = activity.getWebView();

        // the flow ends at the bare back address, with no error to hand back
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://soda.example/adyen/back", null);
        // The activity still finishes without errno and errmsg; only the result code is checked,
        // not the extras.
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }
}
