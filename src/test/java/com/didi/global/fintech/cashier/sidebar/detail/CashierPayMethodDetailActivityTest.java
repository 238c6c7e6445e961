/*
 * Opens the side bar's payment-method detail page through its DRouter route and checks what it
 * shows against the test server. Each test first starts the route from a bare host activity.
 * Robolectric only records the intent that the route starts, so the test then builds
 * CashierPayMethodDetailActivity from that recorded intent. One test checks a balance deposited
 * beforehand, and the other a channel whose sign the server marked expired, whose Sign again
 * button must start the channel's sign guide.
 */
package com.didi.global.fintech.cashier.sidebar.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.payment.base.sign.ui.guide.ChannelSignRenderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The side-bar's payment-method detail, opened by its route: the signed-in user's balance as the
 * wallet host answers it, and a channel whose sign expired, which signs again at its guide.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPayMethodDetailActivityTest {

    @Rule
    public final CashierTestServer run = new CashierTestServer("u-detail");

    @Test
    public void theBalanceDetailShowsTheUsersBalance() throws Exception {
        // Amounts are stored in hundredths: 1234 appears below as 12.34.
        run.server().deposit("u-detail", 1234);
        // A plain FragmentActivity is enough as the caller of the route.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DRouter.build("soda://one/cashier_pm_detail_page").putExtra("param_channel_id", 190).start(host);
        // The route starts its page asynchronously, so wait until the application has a started
        // intent to take.
        CashierTestServer.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CashierPayMethodDetailActivity.class.getName(), started.getComponent().getClassName());
        // The recorded intent is launched by hand, with its extras intact, so the page sees the
        // channel id the route was given.
        CashierPayMethodDetailActivity page = Robolectric.buildActivity(CashierPayMethodDetailActivity.class, started).setup().get();

        // The balance arrives from the server after the page opens, so poll for the formatted
        // text.
        CashierTestServer.waitUntil(() -> shows(page.getWindow().getDecorView(), "Available: 12.34"));
        assertTrue(shows(page.getWindow().getDecorView(), "Balance"));
        // The first request the server received must send the route's channel id, 190, in its JSON
        // body.
        assertTrue(run.server().requests().get(0).body.contains("\"channelId\":190"));
    }

    /** A channel whose sign expired (WeChat Pay) signs again at the channel's guide, opened by its number. */
    @Test
    public void anExpiredSignsSignAgainOpensTheChannelsGuide() throws Exception {
        // The server marks channel 245 of this user as expired, so the page shows Expired and
        // offers Sign again.
        run.server().expireSign("u-detail", 245);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DRouter.build("soda://one/cashier_pm_detail_page").putExtra("param_channel_id", 245).start(host);
        CashierTestServer.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CashierPayMethodDetailActivity page = Robolectric.buildActivity(CashierPayMethodDetailActivity.class, started).setup().get();
        CashierTestServer.waitUntil(() -> shows(page.getWindow().getDecorView(), "Expired"));

        CashierTestServer.clickable(CashierTestServer.find(page.getWindow().getDecorView(), "Sign again")).performClick();
        // The guide is started by the detail page itself, so it is read from the page's shadow,
        // not from the application's.
        CashierTestServer.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent guide = shadowOf(page).getNextStartedActivity();
        assertEquals(ChannelSignRenderActivity.class.getName(), guide.getComponent().getClassName());
        // The guide must receive the channel number under channel_id; the default 0 would mean the
        // extra was not passed.
        assertEquals(245, guide.getIntExtra("channel_id", 0));
        // the user leaves the guide (the sign's route ends)
        shadowOf(page).receiveResult(guide, Activity.RESULT_CANCELED, null);
    }

    /**
     * Searches the view tree depth first for a shown TextView whose text equals the given text
     * exactly. contentEquals compares a CharSequence such as a Spannable by its characters, so
     * styled text still matches. Hidden views and texts that only contain the target do not match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Neither a matching TextView nor a child holding one was found.
        return false;
    }
}
