/*
 * Opens the soda pay-method picker the way callers do, through the ISodaCashierProcessor found by
 * ServiceLoader. The intent it starts for result is then launched as SodaPayMethodActivity. The
 * tests check the methods offered for a Brazilian sign-in, and the Top up round trip when the
 * balance is short of the order amount. They also check the confirm result after a tap, where the
 * request log must show exactly one getPayInfo followed by one changePayInfo.
 */
package com.didi.global.fintech.cashier.soda.v2;

import static com.didi.global.fintech.cashier.CashierTestServer.clickable;
import static com.didi.global.fintech.cashier.CashierTestServer.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.flutter.nacho.WalletFlutterActivity;
import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.cashier.user.model.CashierParam;
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2;
import com.didi.global.fintech.cashier.user.spi.ISodaCashierProcessor;
import com.didi.unifylogin.store.LoginStore;
import com.didichuxing.foundation.spi.ServiceLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The soda pay-method picker, opened through the app's soda cashier processor: it lists the
 * signed-in user's methods from the cashier server, a tap selects one, and confirm hands it back.
 */
@RunWith(RobolectricTestRunner.class)
public class SodaPayMethodActivityTest {

    /**
     * Rule that supplies the test server for user u-soda; deposits made through it feed the
     * balance the picker lists.
     */
    @Rule
    public final CashierTestServer run = new CashierTestServer("u-soda");

    /**
     * Starts the picker for order soda-order-1 from a fresh caller with request code 103.
     * bizContent is placed on the CashierParam unchanged. The processor's call only records the
     * intent under Robolectric, so the recorded intent is launched here, and the controller is
     * returned so that one test can pause and resume the picker.
     */
    private static ActivityController<SodaPayMethodActivity> openPicker(String bizContent) {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CashierParam param = CashierParam.build("soda-order-1");
        param.setBizContent(bizContent);
        // get() takes the processor found by the loader; the picker it opens is read back from the
        // caller's shadow on the next line.
        ServiceLoader.load(ISodaCashierProcessor.class).get().go2PayMethodSelPage(caller, 103, param);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SodaPayMethodActivity.class, intent).setup();
    }

    @Test
    public void aUserInBrazilIsOfferedPixAndPixCredit() throws Exception {
        // The signed-in user's country code +55 and country BR are the input this test depends on.
        LoginStore.getInstance().saveLoginInfo("t-u-soda", "u-soda", "11987654321", "+55", "BR");
        SodaPayMethodActivity page = openPicker(null).get();
        // Pix credit is awaited first, because the list is filled only after the server answers;
        // plain Pix is checked after it.
        CashierTestServer.waitUntil(() -> find(page.getWindow().getDecorView(), "Pix credit") != null);
        assertNotNull(find(page.getWindow().getDecorView(), "Pix"));
    }

    /**
     * A balance short of the order offers a Top up, which opens the wallet's top-up; back from it,
     * the picker asks for the balance again and shows it topped up and chosen.
     */
    @Test
    public void aBalanceShortOfTheOrderOpensTheTopUp() throws Exception {
        // A balance of 500 against an order amount of 990 in the bizContent, i.e. 5.00 against
        // 9.90, is short by 490, so Top up is offered.
        run.server().deposit("u-soda", 500);
        ActivityController<SodaPayMethodActivity> picker = openPicker("{\"amount\":990}");
        SodaPayMethodActivity shortPage = picker.get();
        CashierTestServer.waitUntil(() -> find(shortPage.getWindow().getDecorView(), "Top up") != null);
        clickable(find(shortPage.getWindow().getDecorView(), "Top up")).performClick();
        // The top-up must be WalletFlutterActivity, started by the picker page itself.
        CashierTestServer.waitUntil(() -> WalletFlutterActivity.class.getName().equals(
                shadowOf(shortPage).peekNextStartedActivity().getComponent().getClassName()));
        // Pausing before the top-up comes up makes the later resume() repeat the step on which the
        // picker asks for the balance again.
        picker.pause();
        ActivityController<WalletFlutterActivity> topUp = Robolectric.buildActivity(WalletFlutterActivity.class,
                shadowOf(shortPage).getNextStartedActivity()).setup();
        // The wallet page opens on its /topup route.
        assertEquals("/topup", topUp.get().getInitialRoute());
        run.server().deposit("u-soda", 1000); // what the user topped up there
        // The top-up page is closed completely before the picker returns.
        topUp.pause().stop().destroy();

        // On resume the picker requests the balance again: 500 plus 1000 is 1500, shown as 15.00,
        // which covers 990, so Top up disappears and confirm becomes enabled with the balance
        // chosen.
        picker.resume();
        CashierTestServer.waitUntil(() -> find(shortPage.getWindow().getDecorView(), "15.00") != null);
        assertNull(find(shortPage.getWindow().getDecorView(), "Top up"));
        assertTrue(shortPage.findViewById(com.didi.global.fintech.cashier.soda.R.id.soda_pay_method_confirm_btn).isEnabled());
    }

    @Test
    public void thePickerListsTheBalanceAndReturnsTheTappedMethodOnConfirm() throws Exception {
        run.server().deposit("u-soda", 2500);
        SodaPayMethodActivity page = openPicker(null).get();

        // Balance appears only after the getPayInfo answer, so poll for it; 2500 hundredths read
        // 25.00.
        CashierTestServer.waitUntil(() -> find(page.getWindow().getDecorView(), "Balance") != null);
        assertNotNull(find(page.getWindow().getDecorView(), "25.00"));
        // Tapping the balance sends changePayInfo, the second request awaited below.
        clickable(find(page.getWindow().getDecorView(), "Balance")).performClick();
        View confirm = page.findViewById(com.didi.global.fintech.cashier.soda.R.id.soda_pay_method_confirm_btn);
        // confirm is enabled once changePayInfo's answer, the tapped method selected, is shown
        CashierTestServer.waitUntil(() -> run.server().requests().size() == 2 && confirm.isEnabled());
        // Runs 500 ms of posted main-looper work, so delayed UI work after the selection has
        // settled before confirm is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        confirm.performClick();
        // The picker finishes itself after confirm, so the test waits for it.
        CashierTestServer.waitUntil(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        // Both flags must be true: the result came from the confirm button, and the selection
        // changed.
        assertTrue(result.getBooleanExtra("isClickConfirmBtn", false));
        assertTrue(result.getBooleanExtra("isChanged", false));
        @SuppressWarnings("unchecked")
        List<GPayMethodItemV2> chosen = (List<GPayMethodItemV2>) result.getSerializableExtra("selectedItemsV2");
        // The method handed back is channel 190, the balance that was tapped.
        assertEquals(Integer.valueOf(190), chosen.get(0).getChannelId());
        // Collects the request paths in order; exactly two are expected, the list load and the
        // change from the tap, so confirm itself sends no request.
        List<String> paths = new ArrayList<>();
        run.server().requests().forEach(r -> paths.add(r.path));
        assertEquals(List.of("/gulfstream/cashier/wakanda/outer/v1/cashier/getPayInfo",
                "/gulfstream/cashier/wakanda/outer/v1/cashier/changePayInfo"), paths);
    }
}
