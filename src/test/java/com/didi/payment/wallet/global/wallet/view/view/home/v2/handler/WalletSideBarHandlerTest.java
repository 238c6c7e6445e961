/*
 * Runs the wallet home against a local API server with a signed-in user. The first test follows
 * the wallet route to the home and checks the balance, the empty entry list and the eye toggle.
 * The second adds a card through the add-card screen, opens the home, and checks the KYC banner.
 * It then opens the card's detail from its entry, removes the card, and expects the home to drop
 * the entry once it is resumed. The home is paused while the detail is in front and resumed
 * afterwards, so the list is loaded again after the removal.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.cashier.sidebar.detail.CashierPayMethodDetailActivity;
import com.didi.payment.creditcard.global.v2.activity.GlobalCreditCardAddOptV2Activity;
import com.didi.payment.creditcard.open.DidiCreditCardFactory;
import com.didi.payment.creditcard.open.DidiGlobalAddCardData;
import com.didi.payment.wallet.R;
import com.didi.payment.wallet.global.wallet.view.activity.WalletMainListActivity;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class WalletSideBarHandlerTest {

    /**
     * A new server for each test. Port 0 lets the system pick a free port.
     */
    private LocalApiServer server;

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        // The login is saved before any screen is built, so the screens send this user's requests.
        LoginStore.getInstance().saveLoginInfo("t-1", "u-home", "5512345678", "+52", "MX");
    }

    @After
    public void stop() {
        server.stop();
        // Clears the login, so state does not carry into the next test class.
        LoginStore.getInstance().loginOutClean();
    }

    @Test
    public void walletRouteOpensTheHomeWithTheServersBalance() throws Exception {
        server.deposit("u-home", 12345);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        DRouter.build("99pay://one/nativewallet").start(host);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WalletMainListActivity.class.getName(), started.getComponent().getClassName());
        WalletMainListActivity home = Robolectric.buildActivity(WalletMainListActivity.class, started).setup().get();
        TextView balance = home.findViewById(R.id.wallet_home_balance);
        // Polls for up to 250 rounds of 20 ms, about five seconds, and drains the main looper each
        // round so the server's reply is delivered.
        for (int i = 0; i < 250 && balance.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A deposit of 12345 cents is shown as "123.45".
        assertEquals("123.45", balance.getText().toString());
        // A fresh user has no payment entries on the home.
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.wallet_home_entries)).getChildCount());

        // The eye hides the amount as "****". A second click toggles it back, and nothing after
        // that is asserted.
        home.findViewById(R.id.wallet_home_eye).performClick();
        assertEquals("****", balance.getText().toString());
        home.findViewById(R.id.wallet_home_eye).performClick();
    }

    @Test
    public void aCardEntryOpensTheCardsDetailWhoseRemoveTakesItOffTheHome() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DidiCreditCardFactory.createGlobalCreditCardApi().startAddCreditCardActivity(host, 1, new DidiGlobalAddCardData.AddCardParam());
        GlobalCreditCardAddOptV2Activity add = Robolectric.buildActivity(GlobalCreditCardAddOptV2Activity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) add.findViewById(com.didi.payment.creditcard.R.id.et_card)).setText("4111111111111111");
        // The card number triggers a BIN lookup, so the test waits for that request before it
        // fills in the date and CVV.
        CashierTestServer.waitUntil(() -> server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/card/bin")));
        ((EditText) add.findViewById(com.didi.payment.creditcard.R.id.et_date)).setText("12/39");
        ((EditText) add.findViewById(com.didi.payment.creditcard.R.id.et_cvv)).setText("123");
        add.findViewById(com.didi.payment.creditcard.R.id.layout_card_select_right).performClick();
        add.findViewById(com.didi.payment.creditcard.R.id.gc_add_card_submit).performClick();
        // The add screen finishes once the server accepts the card.
        CashierTestServer.waitUntil(add::isFinishing);

        DRouter.build("99pay://one/nativewallet").start(host);
        ActivityController<WalletMainListActivity> homeScreen = Robolectric.buildActivity(WalletMainListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        WalletMainListActivity home = homeScreen.get();
        LinearLayout entries = home.findViewById(R.id.wallet_home_entries);
        // The card just added is expected as the only entry.
        CashierTestServer.waitUntil(() -> entries.getChildCount() == 1);
        // the KYC banner asks for what is still to do: the card is there, the pay password not
        androidx.recyclerview.widget.RecyclerView cards = home.findViewById(R.id.wallet_home_cards);
        CashierTestServer.waitUntil(() -> cards.getChildCount() == 1);
        String banner = ((TextView) cards.getChildAt(0).findViewById(R.id.subTitleTv)).getText().toString();
        // The banner text is passed as the assertion message, so a failure shows what the banner
        // said.
        assertTrue(banner, banner.startsWith("Set a pay password.") && !banner.contains("card"));
        entries.getChildAt(0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CashierPayMethodDetailActivity.class.getName(), started.getComponent().getClassName());
        // Pausing the home lets the detail act as the screen on top, and the later resume makes
        // the home refresh.
        homeScreen.pause();
        CashierPayMethodDetailActivity detail = Robolectric.buildActivity(CashierPayMethodDetailActivity.class, started).setup().get();
        CashierTestServer.waitUntil(() -> CashierTestServer.find(detail.getWindow().getDecorView(), "Update card") != null);
        // The detail request must carry a real channelId. An entry that sends -1 fails here.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/payMethodsManage/detail") && r.body.contains("\"channelId\":")
                && !r.body.contains("\"channelId\":-1")));

        // the title bar's back and remove icons show; remove takes the card off, and the home, back on top, no longer lists it
        View back = detail.findViewById(com.didi.global.fintech.cashier.sidebar.R.id.gc_pm_detail_title_bar_iv_back);
        View remove = detail.findViewById(com.didi.global.fintech.cashier.sidebar.R.id.gc_pm_detail_title_bar_iv_remove);
        // Both icons must be laid out and visible, not merely present in the hierarchy.
        assertTrue(back.isShown() && back.getWidth() > 0 && remove.isShown() && remove.getWidth() > 0);
        remove.performClick();
        CashierTestServer.waitUntil(detail::isFinishing);
        // The detail reports RESULT_OK after the removal.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        homeScreen.resume();
        // After the resume, the home loads again without the removed card.
        CashierTestServer.waitUntil(() -> entries.getChildCount() == 0);
    }
}
