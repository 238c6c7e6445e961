/*
 * Tests the membership float end to end under Robolectric against a local API server. Each test
 * seeds the server with an offer and a pop-up, starts the main screen, taps the pop-up's button
 * and then waits until the float's texts are visible in the window. Setup drops the pop-up and
 * feed repos before the server starts. Teardown destroys every main screen the test started,
 * clears the process-wide countdowns, stops the server and signs the user out, so no test sees
 * another's state. Waiting polls a condition while advancing the main looper's clock and sleeping
 * real time, so that both delayed main-thread work and work on other threads get a chance to run.
 */
package com.didi.soda.home.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.global.fintech.cashier.base.module.result.CPayResult;
import com.didi.global.fintech.cashier.base.module.result.CPayStatus;
import com.didi.global.fintech.cashier.core.base.BaseCashierActivity;
import com.didi.global.fintech.cashier.core.uiless.activity.CashierPayFlowHostActivity;
import com.didi.global.fintech.cashier.soda.v2.SodaPayMethodActivity;
import com.didi.global.fintech.cashier.user.model.CashierParam;
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2;
import com.didi.payment.creditcard.global.v2.activity.GlobalCreditCardAddOptV2Activity;
import com.didi.payment.creditcard.open.DidiCreditCardFactory;
import com.didi.payment.creditcard.open.DidiGlobalAddCardData;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.biz.popdialog.natived.PopDialogRepo;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.customer.widget.seckill.CustomerCountdownManager;
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo;
import com.didi.unifylogin.entrance.SignInActivity;
import com.didi.unifylogin.store.LoginStore;

import localapi.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The home membership float: a membership pop-up's button (gsodacustomer://membershipFloat) loads
 * the membership on sale and the recommended payment method from the local server and shows the
 * float over the main screen; its pay button buys the membership.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMembershipFloatTest {
    private LocalApiServer api;
    /**
     * Holds every main screen the test built, so stopServer can destroy each one after the test.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Dropping the registered pop-up repo gives this test's main screen a new one, instead of
        // one an earlier test filled.
        RepoFactory.unregister(PopDialogRepo.class);
        // The feed repo lives as long as the app: an earlier test's main screen may have left its queues waiting
        // on an answer that never came, and the pop-up shows only once the feed has answered.
        RepoFactory.unregister(HomePartitionFeedRepo.class);
        api = LocalApiServer.start(0);
        // Marks the first-start guide as seen, so the guide does not come up over the main screen
        // and the pop-up.
        CustomerSystemUtil.setHasShownGuide(true);
    }

    @After
    public void stopServer() {
        started.forEach(ActivityController::destroy);
        // The countdown manager is a single object for the whole process, so its countdowns are
        // cleared here and are not left for the next test.
        CustomerCountdownManager.INSTANCE.clearAll();
        api.stop();
        // Signs out, so each test starts with no user unless it saves one itself.
        LoginStore.getInstance().loginOutClean();
    }

    /**
     * Polls at most 60 times. Each round advances the main looper's clock by 100 ms, running
     * whatever falls due, then sleeps 50 ms of real time. If done never holds, the loop just ends
     * after about 3 s of real time and 6 s of looper time without failing, which is why callers
     * follow it with their own assertions.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * Walks the tree depth first in child order. It keeps the text of each TextView whose isShown
     * is true, meaning the view and all its ancestors are visible, so hidden texts never reach the
     * assertions.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> shown(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Starts from the window's decor view, so views added over the content view are searched
        // too.
        texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The Food Club, free the first month (R$0,00 instead of R$9,90), with one benefit. */
    private void offerClub(int price) {
        // price is what the membership costs. The split display reads R$0,00 when the price is 0
        // and R$4,90 for any other price, which fits the two prices the tests use, 0 and 490.
        // displayPrice 990 is shown as R$9,90.
        Map<String, Object> option = Map.of("saleId", 7, "cycleType", 1, "price", price,
                "priceSplit", Map.of("display", price == 0 ? "R$0,00" : "R$4,90"),
                "displayPrice", 990, "displayPriceSplit", Map.of("display", "R$9,90"));
        // The membership's saleID 7 matches the option's saleId. The order the paid test reads
        // back carries it as saleId 7.
        api.offerMembership(Map.of(
                "headInfo", Map.of("title", "Food Club"),
                "benefitInfo", Map.of("title", "Benefits", "content", List.of(Map.of("title", "Free delivery", "desc", "On every order"))),
                "membership", Map.of("saleID", 7, "price", price, "renewPrice", 990, "activityID", 3, "benefitID", 4,
                        "purchasableOptionList", List.of(option))));
    }

    /** Starts the main screen with a membership pop-up and taps its button. */
    private Activity openFloatFromPopUp() throws Exception {
        // The pop-up's own button texts, R$0,00 and R$9,90, are separate from the offer's. Its
        // button link opens the float with a sales channel and a resource id.
        api.offerPopDialog(1, Map.of("id", "club", "info", Map.of("templateType", 20, "title", "Join the club",
                "btnText", "R$0,00", "btnSubText", "R$9,90",
                "btnUrl", "gsodacustomer://membershipFloat?salesChannel=12&skydomeResourceId=r1",
                "skinUrl", "android.resource://com.didi.soda.customer/drawable/customer_coupon_item_bg",
                "couponList", List.of())));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        Activity main = controller.get();
        // Waits until the pop-up's title is actually visible, not merely inflated.
        await(() -> shown(main).contains("Join the club"));
        // performClick would also work on a button with no height, so this first checks that the
        // button was laid out with room to tap.
        assertTrue("the pop-up's price button takes room", main.findViewById(R.id.button).getHeight() > 0);
        // Opens the float. Its data loads from the server, so callers wait for its texts before
        // asserting.
        main.findViewById(R.id.button).performClick();
        return main;
    }

    /** The signed-in user adds a card on the card page, as typed there; answers its card index. */
    private String addCard(String number) throws Exception {
        // The card page needs a signed-in user, so the card is saved under u-club. Callers that
        // open the float afterwards are still signed in as that user.
        LoginStore.getInstance().saveLoginInfo(SignInActivity.newTicket("u-club"), "u-club", "5512345678", "+52", "MX");
        // A plain activity serves only as the caller; the intent it starts for a result is read
        // back to build the card page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DidiCreditCardFactory.createGlobalCreditCardApi().startAddCreditCardActivity(host, 1, new DidiGlobalAddCardData.AddCardParam());
        Activity page = Robolectric.buildActivity(GlobalCreditCardAddOptV2Activity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) page.findViewById(com.didi.payment.creditcard.R.id.et_card)).setText(number);
        // Typing the number triggers the server's card-bin lookup. The date and CVV are typed only
        // after that request is seen.
        await(() -> api.requests().stream().anyMatch(r -> r.path.equals("/api/v0/card/bin")));
        ((EditText) page.findViewById(com.didi.payment.creditcard.R.id.et_date)).setText("12/39");
        ((EditText) page.findViewById(com.didi.payment.creditcard.R.id.et_cvv)).setText("123");
        page.findViewById(com.didi.payment.creditcard.R.id.layout_card_select_right).performClick();
        // The card-select row is tapped before submitting. The page finishes once the card is
        // saved, and its result intent holds the server's index for the new card.
        page.findViewById(com.didi.payment.creditcard.R.id.gc_add_card_submit).performClick();
        await(page::isFinishing);
        return shadowOf(page).getResultIntent().getStringExtra("card_index");
    }

    @Test
    public void theMembershipPopUpOpensTheFloatWhosePayButtonTakesTheFreeMembership() throws Exception {
        // With price 0, joining is free: pay finishes without a cashier step, unlike the 490 test
        // below.
        offerClub(0);
        String token = SignInActivity.newTicket("u-club");
        LoginStore.getInstance().saveLoginInfo(token, "u-club", "5512345678", "+52", "MX");
        Activity main = openFloatFromPopUp();
        await(() -> shown(main).contains("Food Club"));

        List<String> texts = shown(main);
        // R$0,00 comes from the option's price split, R$9,90 from displayPrice, and the two
        // benefit lines from benefitInfo. Balance is the method preselected when no card is
        // chosen.
        assertTrue(texts.toString(), texts.containsAll(List.of("Food Club", "R$0,00 a month", "R$9,90",
                "Only R$0,00 a month instead of R$9,90", "Free delivery", "On every order", "Balance", "Only R$0,00")));

        main.findViewById(R.id.gotv_footer_pay).performClick();
        // Waits for both the server to record the membership and the float to close, since either
        // can happen first.
        await(() -> api.isMember(token) && !shown(main).contains("Food Club"));
        assertTrue(api.isMember(token));
        // The toast quotes the option's split display, R$0,00.
        assertEquals("Welcome! You joined for R$0,00", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(main).toString(), shown(main).contains("Food Club"));
    }

    @Test
    public void aMemberWhoOpensTheFloatAgainIsToldTheMembershipCannotBeBought() throws Exception {
        offerClub(0);
        String token = SignInActivity.newTicket("u-club");
        LoginStore.getInstance().saveLoginInfo(token, "u-club", "5512345678", "+52", "MX");
        Activity main = openFloatFromPopUp();
        await(() -> shown(main).contains("Food Club"));
        main.findViewById(R.id.gotv_footer_pay).performClick();
        await(() -> api.isMember(token) && !shown(main).contains("Food Club"));

        // The pop-up's button is still on screen after the float closed, so the same button
        // reopens the float for a user who is now a member.
        main.findViewById(R.id.button).performClick();
        await(() -> shown(main).contains("Food Club"));
        main.findViewById(R.id.gotv_footer_pay).performClick();
        await(() -> "This membership cannot be bought now".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This membership cannot be bought now", ShadowToast.getTextOfLatestToast());
        // The list stays empty even after the first, free join. So a free join places no
        // membership order, and the refused second tap places none either.
        assertTrue(api.membershipOrders().isEmpty());
    }

    /** The chosen card shows as the card server keeps it (brand, last four digits); one it does not keep is refused. */
    @Test
    public void thePaymentRowOpensThePickerAndShowsTheMethodChosenThere() throws Exception {
        offerClub(0);
        // addCard signs u-club in and returns the server's index for the card. The number ends in
        // 4444, the digits the float later shows.
        String cardIndex = addCard("5555555555554444");
        Activity main = openFloatFromPopUp();
        await(() -> shown(main).contains("Balance"));

        // Tapping the payment row starts the method picker for a result. The poll keeps reading
        // until that start is recorded.
        main.findViewById(R.id.ll_home_member_payment).performClick();
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        // The lambda can only capture effectively final locals, so the picked intent is stored in
        // a one-element array.
        await(() -> (picker[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(SodaPayMethodActivity.class.getName(), picker[0].intent.getComponent().getClassName());
        CashierParam param = (CashierParam) picker[0].intent.getSerializableExtra(BaseCashierActivity.PARAM_CASHIER_PARAM);
        // The picker is handed an amount of 990 even though this offer's price is 0.
        assertTrue(param.getBizContent(), param.getBizContent().contains("\"amount\":990"));
        // Channel 190 is preselected; the balance item in the next test uses the same channel.
        assertEquals(Integer.valueOf(190), param.getSelectedItemsV2().get(0).getChannelId());

        // The picker's answer is built by hand: a channel 150 item whose only card detail is the
        // index the server gave the card.
        GPayMethodItemV2 card = new GPayMethodItemV2();
        card.setChannelId(150);
        card.setExtraInfo(new GPayMethodItemV2.ExtraInfoV2());
        card.getExtraInfo().setCardIndex(cardIndex);
        shadowOf(main).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().putExtra("isClickConfirmBtn", true)
                .putExtra("isChanged", true).putExtra("selectedItemsV2", new ArrayList<>(List.of(card))));
        // The label is the brand, four bullet dots and the last four digits. This item carries
        // only the index, so those details come from the server's record of the card.
        await(() -> shown(main).contains("mastercard \u2022\u2022\u2022\u2022 4444"));
        assertTrue(shown(main).toString(), shown(main).contains("mastercard \u2022\u2022\u2022\u2022 4444") && !shown(main).contains("Balance"));

        main.findViewById(R.id.ll_home_member_payment).performClick();
        await(() -> (picker[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        // Index 99 was not issued for this card. The float refuses it with the generic error and
        // keeps showing the card chosen before.
        card.getExtraInfo().setCardIndex("99");
        shadowOf(main).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().putExtra("isClickConfirmBtn", true)
                .putExtra("isChanged", true).putExtra("selectedItemsV2", new ArrayList<>(List.of(card))));
        await(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main).toString(), shown(main).contains("mastercard \u2022\u2022\u2022\u2022 4444"));

        // Another user signs in on the device: the float shows that user's method, and the first user's card is none of theirs.
        LoginStore.getInstance().saveLoginInfo(SignInActivity.newTicket("u-other"), "u-other", "5598765432", "+52", "MX");
        // Tapping the mask closes the float. Waiting until the mask leaves the hierarchy makes
        // sure the next button tap opens a new float that reads the current user.
        main.findViewById(R.id.view_mask).performClick();
        await(() -> main.findViewById(R.id.view_mask) == null);
        main.findViewById(R.id.button).performClick();
        await(() -> shown(main).contains("Balance"));
        // The other user has no card, so Balance shows and the first user's card does not.
        assertFalse(shown(main).toString(), shown(main).contains("mastercard \u2022\u2022\u2022\u2022 4444"));

        // The first user signs in again (a new ticket of the same account): the float shows that user's card again.
        LoginStore.getInstance().saveLoginInfo(SignInActivity.newTicket("u-club"), "u-club", "5512345678", "+52", "MX");
        main.findViewById(R.id.view_mask).performClick();
        await(() -> main.findViewById(R.id.view_mask) == null);
        main.findViewById(R.id.button).performClick();
        await(() -> shown(main).contains("mastercard \u2022\u2022\u2022\u2022 4444"));
        assertTrue(shown(main).toString(), shown(main).contains("mastercard \u2022\u2022\u2022\u2022 4444") && !shown(main).contains("Balance"));
    }

    /** The balance has no card index: choosing it back from a card shows the balance again. */
    @Test
    public void choosingTheBalanceAfterACardShowsTheBalance() throws Exception {
        offerClub(0);
        // This number ends in 1111 and is shown as a visa.
        String cardIndex = addCard("4111111111111111");
        Activity main = openFloatFromPopUp();
        await(() -> shown(main).contains("Balance"));
        GPayMethodItemV2 card = new GPayMethodItemV2();
        card.setChannelId(150);
        card.setExtraInfo(new GPayMethodItemV2.ExtraInfoV2());
        card.getExtraInfo().setCardIndex(cardIndex);
        GPayMethodItemV2 balance = new GPayMethodItemV2();
        // The balance item has channel 190 and no extra info, so it has no card index.
        balance.setChannelId(190);
        // The card is picked first, then the balance. After each pick the loop waits for that
        // pick's label, so the second pick starts from the card being shown.
        for (GPayMethodItemV2 chosen : List.of(card, balance)) {
            main.findViewById(R.id.ll_home_member_payment).performClick();
            ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
            await(() -> (picker[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
            shadowOf(main).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().putExtra("isClickConfirmBtn", true)
                    .putExtra("isChanged", true).putExtra("selectedItemsV2", new ArrayList<>(List.of(chosen))));
            await(() -> shown(main).contains(chosen == card ? "visa \u2022\u2022\u2022\u2022 1111" : "Balance"));
        }
        assertTrue(shown(main).toString(), shown(main).contains("Balance") && !shown(main).contains("visa \u2022\u2022\u2022\u2022 1111"));
    }

    /** The cashier charges the order's own price (490), not the renewal price its parameters carry. */
    @Test
    public void aPaidMembershipIsPaidInTheCashierUnderItsOrderAndTheFloatClosesOncePaid() throws Exception {
        LoginStore.getInstance().saveLoginInfo(SignInActivity.newTicket("u-club"), "u-club", "5512345678", "+52", "MX");
        // With price 490, the membership must be paid in the cashier before it is granted.
        offerClub(490);
        Activity main = openFloatFromPopUp();
        await(() -> shown(main).contains("Food Club"));

        main.findViewById(R.id.gotv_footer_pay).performClick();
        ShadowActivity.IntentForResult[] cashier = new ShadowActivity.IntentForResult[1];
        await(() -> (cashier[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        // Tapping pay first places a membership order on the server, with the user, sale 7, price
        // 490 and order id m1.
        assertEquals(List.of(Map.of("uid", "u-club", "saleId", 7, "price", 490, "orderId", "m1")), api.membershipOrders());
        CashierParam param = (CashierParam) cashier[0].intent.getSerializableExtra(BaseCashierActivity.PARAM_CASHIER_PARAM);
        // The cashier intent carries a non-empty trade id for the order.
        assertFalse(param.getOutTradeId().isEmpty());
        assertTrue(param.getBizContent(), param.getBizContent().contains("\"amount\":990"));
        assertEquals(Integer.valueOf(190), param.getSelectedItemsV2().get(0).getChannelId());

        // u-club gets exactly 490 in balance. That covers the order's price but not the 990 in the
        // parameters, so a successful payment shows the order's price was charged.
        api.deposit("u-club", 490);
        // The pay flow is built from the very intent the float started. Its result code and intent
        // are then handed back to the main screen as that request's result.
        Activity payFlow = Robolectric.buildActivity(CashierPayFlowHostActivity.class, cashier[0].intent).setup().get();
        await(payFlow::isFinishing);
        assertEquals(CPayStatus.SUCCESS, ((CPayResult) shadowOf(payFlow).getResultIntent()
                .getSerializableExtra("param_out_item_data")).getPayStatus());
        shadowOf(main).receiveResult(cashier[0].intent, shadowOf(payFlow).getResultCode(), shadowOf(payFlow).getResultIntent());
        await(() -> !shown(main).contains("Food Club"));
        // R$4,90 is the option's split display for a non-zero price.
        assertEquals("Welcome! You joined for R$4,90", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(main).toString(), shown(main).contains("Food Club"));
    }

    @Test
    public void withNothingOnSaleThePopUpButtonShowsTheErrorAndNoFloat() throws Exception {
        // offerClub is not called, so nothing is on sale when the float is asked to load.
        Activity main = openFloatFromPopUp();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        // Free delivery would only appear in the float's benefit list, so its absence shows no
        // float came up.
        assertFalse(shown(main).contains("Free delivery"));
    }
}
