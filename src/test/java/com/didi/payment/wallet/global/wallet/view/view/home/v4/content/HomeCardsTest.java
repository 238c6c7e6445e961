/*
 * Renders the wallet home's cards from a local server and checks the card mapping on its own. The
 * first test penalizes the user and adds a home message. It then expects a restriction banner and
 * a message slip, sends a touch on a message row, waits for the server to count it, and expects
 * the banner's click to open the account status screen. The second test parses region JSON and
 * expects HomeItemTypeConfig to keep only the cards it can show.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.payment.wallet.R;
import com.didi.payment.wallet.global.wallet.view.activity.WalletMainListActivity;
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.BaseCardInfo;
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.RegionInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.didi.payment.wallet.global.wallet.penalty.account.PenaltyAccountStatusActivity;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    /**
     * A new server for each test, started on a free port.
     */
    private LocalApiServer server;

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        LoginStore.getInstance().saveLoginInfo("t-1", "u-cards", "5512345678", "+52", "MX");
    }

    @After
    public void stop() {
        server.stop();
        LoginStore.getInstance().loginOutClean();
    }

    /**
     * Returns after at most 250 tries of 20 ms each, about five seconds, even if the condition
     * never holds. The asserts that follow then report the failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeShowsTheRestrictionBannerAndTheMessagesCountingShowsAndClicks() throws Exception {
        // A penalized user gets the restriction banner as the first card.
        server.walletPenalize("u-cards", "wealth");
        // The returned value is used below as part of the server's count keys.
        String message = server.walletHomeMessage("u-cards", "Your cashback arrived", null);
        WalletMainListActivity home = Robolectric.buildActivity(WalletMainListActivity.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.wallet_home_cards);
        // Two cards are expected: the banner and the message slip.
        idleUntil(() -> cards.getChildCount() == 2);

        assertEquals(2, cards.getChildCount());
        assertEquals("Your account is restricted", ((TextView) cards.getChildAt(0).findViewById(R.id.titleTv)).getText().toString());
        RecyclerView labels = cards.getChildAt(1).findViewById(R.id.msgRecyclerView);
        assertEquals("Your cashback arrived", ((TextView) labels.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // a tap on the message's text, most of the row
        View row = labels.getChildAt(0);
        View text = row.findViewById(R.id.tv_title);
        // The centre of the title, in the row's coordinates, because the title's left and top are
        // relative to its parent.
        float x = text.getLeft() + text.getWidth() / 2f;
        float y = text.getTop() + text.getHeight() / 2f;
        // A real down and up touch, 50 ms apart, goes through the row's touch handling, which
        // performClick would skip.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The "2" entry for the message shows up after the tap. Both the "1" and "2" entries are
        // then each expected to hold a count of 1.
        idleUntil(() -> server.walletHomeMessageCounts().containsKey("2 " + message));
        assertEquals(Integer.valueOf(1), server.walletHomeMessageCounts().get("1 " + message));
        assertEquals(Integer.valueOf(1), server.walletHomeMessageCounts().get("2 " + message));

        cards.getChildAt(0).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(PenaltyAccountStatusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyKnownCardsShowAndTheMessageSlipOnlyWithAMessage() {
        // Of three cards, only generalBanner survives. pixCard is dropped, and so is the message
        // slip whose only label has text but no id.
        List<RegionInfo> regions = new Gson().fromJson("[{\"type\":\"top\",\"info\":[{\"type\":\"generalBanner\",\"data\":{}},"
                + "{\"type\":\"pixCard\",\"data\":{}}]},"
                + "{\"type\":\"message\",\"info\":[{\"type\":\"messageSlipCard\",\"data\":{\"labels\":[{\"text\":{\"text\":\"no id\"}}]}}]}]",
                new TypeToken<List<RegionInfo>>() { }.getType());

        List<BaseCardInfo<com.google.gson.JsonObject>> cards = HomeItemTypeConfig.INSTANCE.cardsOf(regions);

        assertEquals(1, cards.size());
        assertEquals("generalBanner", cards.get(0).getType());
        // The kept card points back to the region it came from.
        assertEquals(regions.get(0), cards.get(0).getRegionInfo());
    }
}
