/*
 * Runs the card add page end to end against the local API server. One test types, submits and then
 * reads back a card through the bank card list view model. Another checks the field tips and the
 * security note, and a third follows a caller's quick binding entry to the web page. Each test
 * signs in before the page opens and signs out after. Most pages are built from the intent the
 * card factory starts for a result from a bare host. Network answers reach the page through the
 * main looper, so every wait idles it.
 */
package com.didi.payment.creditcard.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.v2.activity.GlobalCreditCardAddOptV2Activity;
import com.didi.payment.wallet.global.wallet.view.view.home.v2.credit.BankCardResp;
import com.didi.payment.wallet.global.wallet.view.view.home.v2.credit.BankCardVM;
import com.didi.unifylogin.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class AddCreditCardTest {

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

    /**
     * Polls up to 250 rounds of 20 ms, about 5 s, idling the main looper each round. On timeout it
     * returns quietly, and the next assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cardEnteredOnTheAddPageIsSentEncryptedAndListed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DidiGlobalAddCardData.AddCardParam param = new DidiGlobalAddCardData.AddCardParam();
        param.resourceId = "37";
        DidiCreditCardFactory.createGlobalCreditCardApi().startAddCreditCardActivity(host, 99900001, param);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<GlobalCreditCardAddOptV2Activity> controller =
                Robolectric.buildActivity(GlobalCreditCardAddOptV2Activity.class, intent).setup();
        GlobalCreditCardAddOptV2Activity page = controller.get();

        ((EditText) page.findViewById(R.id.et_card)).setText("5555555555554444");
        // Waits for the BIN request that the typed number sends before the other fields are
        // filled.
        await(() -> server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/card/bin")));
        ((EditText) page.findViewById(R.id.et_date)).setText("12/39");
        ((EditText) page.findViewById(R.id.et_cvv)).setText("123");
        page.findViewById(R.id.layout_card_select_right).performClick(); // debit: the caller gave no type
        // Submitting sends the card to the server, and the page then finishes with a result. The
        // test waits for that before any assertion.
        page.findViewById(R.id.gc_add_card_submit).performClick();
        ShadowActivity shadow = shadowOf(page);
        await(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result names the new card by an index, which is compared below with the listed card.
        String cardIndex = shadow.getResultIntent().getStringExtra("card_index");
        assertNotNull(cardIndex);
        LocalApiServer.Request sign = server.requests().stream()
                .filter(r -> r.path.equals("/api/v0/card/sign")).findFirst().get();
        // The sign request must not carry the card number in plain text.
        assertFalse(sign.body, sign.body.contains("5555555555554444"));
        // The debit choice made above is expected in the body as card type 2.
        assertEquals("2", com.google.gson.JsonParser.parseString(sign.body).getAsJsonObject().get("bank_card_type").getAsString());

        // A separate view model reads the card list from the same server, which shows the card was
        // stored there and not only on the page.
        BankCardVM vm = new BankCardVM(RuntimeEnvironment.getApplication());
        vm.loadData();
        await(() -> vm.getRespData().getValue() != null);
        List<BankCardResp.Card> cards = vm.getRespData().getValue().getData().getCards();
        assertEquals(1, cards.size());
        assertEquals(cardIndex, cards.get(0).getCardIndex());
        // The suffix is the last four digits of the typed number: 5555555555554444 gives 4444.
        assertEquals("4444", cards.get(0).getCardSuffix());
        assertEquals("mastercard", cards.get(0).getCardOrg());
    }

    @Test
    public void fieldTipsOpenTheirDrawersAndTheSecurityNoteShows() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DidiCreditCardFactory.createGlobalCreditCardApi().startAddCreditCardActivity(host, 99900001, new DidiGlobalAddCardData.AddCardParam());
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        GlobalCreditCardAddOptV2Activity page = Robolectric.buildActivity(GlobalCreditCardAddOptV2Activity.class, intent).setup().get();
        // Before any number is typed, the security note shows and the code field's hint is the
        // generic CVV.
        assertEquals(page.getString(R.string.Fintech_Payment_Perception_GoiH_qTEh),
                ((TextView) page.findViewById(R.id.gc_card_v2_safe_area_item_txt)).getText().toString());
        assertEquals("the empty code field names the code", "CVV", ((TextView) page.findViewById(R.id.et_cvv)).getHint().toString());

        // an Amex number: the server's BIN answer names its code CID
        ((EditText) page.findViewById(R.id.et_card)).setText("378282246310005");
        await(() -> server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/card/bin")));
        // The wait above only sees the BIN request go out. These 25 extra rounds of 20 ms let its
        // answer reach the page before the tip is opened.
        for (int i = 0; i < 25; i++) { // the BIN's answer
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        page.findViewById(R.id.gc_add_card_cvv_tip).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The code tip takes its title from the BIN answer, CID for this number, and its body is
        // the matching text.
        assertEquals("CID", ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(page.getString(R.string.one_payment_creditcard_global_tipdialog_cid_content),
                ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        // The code tip is closed before the date tip opens, so the latest dialog is then the date
        // tip.
        tip.dismiss();

        page.findViewById(R.id.gc_add_card_date_tip).performClick();
        assertEquals(page.getString(R.string.one_payment_creditcard_global_tipdialog_date_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void callersQuickBindingEntryOpensItsLinkInTheWebPage() {
        com.didi.payment.creditcard.global.model.SignCardParam param = new com.didi.payment.creditcard.global.model.SignCardParam();
        param.quick_binding_title = "Bind your DiDi card";
        param.quick_binding_link = "https://wallet.example/didi-card";
        // The page is built straight from its own intent with the caller's parameters, without the
        // factory or a host.
        GlobalCreditCardAddOptV2Activity page = Robolectric.buildActivity(GlobalCreditCardAddOptV2Activity.class,
                GlobalCreditCardAddOptV2Activity.getIntent(RuntimeEnvironment.getApplication(), param)).setup().get();
        TextView entry = page.findViewById(R.id.bottom_entrance_title);
        assertEquals("Bind your DiDi card", entry.getText().toString());

        ((android.view.View) entry.getParent()).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(com.didi.payment.base.view.webview.WalletWebActivity.class.getName(), web.getComponent().getClassName());
        // The wallet web page receives the quick binding link in its url extra.
        assertEquals("https://wallet.example/didi-card", web.getStringExtra("url"));
    }
}
