/*
 * Opens the card add page through the card factory, types a card number and the start of an expiry
 * date, and checks the field formatting and the BIN lookup sent to the local API server. The
 * factory starts the page for a result from a bare host, so the test takes that intent and builds
 * the page from it.
 */
package com.didi.payment.creditcard.global.v2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.v2.activity.GlobalCreditCardAddOptV2Activity;
import com.didi.payment.creditcard.open.DidiCreditCardFactory;
import com.didi.payment.creditcard.open.DidiGlobalAddCardData;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class WatchViewHelperOptV2Test {

    private LocalApiServer server;

    @Before
    public void start() throws Exception {
        server = LocalApiServer.start(0);
        LoginStore.getInstance().saveLoginInfo("t-1", "u-card", "5512345678", "+52", "MX");
    }

    @After
    public void stop() {
        server.stop();
        LoginStore.getInstance().loginOutClean();
    }

    @Test
    public void typedCardNumberIsGroupedOnTheAddPageAndItsBinLookedUp() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DidiCreditCardFactory.createGlobalCreditCardApi().startAddCreditCardActivity(host, 99900001,
                new DidiGlobalAddCardData.AddCardParam());
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        GlobalCreditCardAddOptV2Activity page = Robolectric.buildActivity(GlobalCreditCardAddOptV2Activity.class, intent).setup().get();
        EditText cardNo = page.findViewById(R.id.et_card);
        EditText date = page.findViewById(R.id.et_date);

        cardNo.setText("4111111111111111");
        // Two month digits alone get a slash appended, which gives "12/".
        date.setText("12");
        // Polls up to 250 rounds of 20 ms, idling the main looper each time, until a request to
        // the BIN path has reached the server.
        for (int i = 0; i < 250 && server.requests().stream().noneMatch(r -> r.path.equals("/api/v0/card/bin")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The 16 digits come back grouped in fours, separated by single spaces.
        assertEquals("4111 1111 1111 1111", cardNo.getText().toString());
        assertEquals("12/", date.getText().toString());
        LocalApiServer.Request bin = server.requests().stream().filter(r -> r.path.equals("/api/v0/card/bin")).findFirst().get();
        // The lookup body carries the first six digits of the typed number.
        assertTrue(bin.body, bin.body.contains("411111"));
    }
}
