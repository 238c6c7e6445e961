/*
 * Shows the two installment drawers of the cashier in a bare activity and checks them. The period
 * and plan picker reads its periods from BnplManager's process-wide LiveData. It opens on the plan
 * marked selected, moves to the first plan of another period, and hands the chosen pair to its
 * confirm callback as Intent extras, while leaving the LiveData's plans unmarked. The intro drawer
 * gets its highlight and title amount before it is shown, and closes with its close icon. Two
 * helpers build the period and plan objects that the picker test feeds in.
 */
package com.didi.global.fintech.cashier.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.cashier.model.mgr.BnplManager;
import com.didi.global.fintech.cashier.model.net.response.Payment.PaymentCycleInstallmentVo;
import com.didi.global.fintech.cashier.model.net.response.Payment.PaymentCycleInstallmentVo.InstallmentPlanVo;
import com.didi.global.fintech.cashier.model.net.response.Payment.PaymentCycleInstallmentVo.InstallmentPlanVo.InstallmentDetail;
import com.didi.global.fintech.cashier.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The cashier's installment-payment drawers: the period and plan picker hands back the chosen pair,
 * the intro drawer shows its rows with the plan count in the first.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalCashierBnplDrawersTest {

    @Test
    public void thePickerStartsOnTheSelectedPlanAndHandsBackAnotherPeriodsFirstPlan() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GlobalCashierBnplDetailCopyDrawer drawer = new GlobalCashierBnplDetailCopyDrawer();
        // A one-element array lets the lambda store the confirmed intent; the lambda returns
        // Unit.INSTANCE because the callback is a Kotlin function.
        Intent[] confirmed = new Intent[1];
        drawer.setConfirmCallback(intent -> {
            confirmed[0] = intent;
            return Unit.INSTANCE;
        });
        // Two periods are set. In Weekly, plan 8 is marked selected, so the drawer opens on it; no
        // Monthly plan is marked.
        BnplManager.INSTANCE.getOnCycleInstallmentChanged().setValue(new PaymentCycleInstallmentVo(new ArrayList<>(List.of(
                period("weekly", "Weekly", detail("4", "First payment in a week", false), detail("8", "First payment on Monday", true)),
                period("monthly", "Monthly", detail("3", "First payment on the 5th", false), detail("6", "First payment on the 10th", false))))));
        drawer.show(host.getSupportFragmentManager(), "bnpl");
        // Idling the main looper commits the show transaction, so requireView() has a view.
        shadowOf(Looper.getMainLooper()).idle();
        View root = drawer.requireView();
        CashierTestServer.waitUntil(() -> CashierTestServer.find(root, "First payment on Monday") != null);
        // Confirm starts enabled because one plan is already selected.
        assertTrue(root.findViewById(R.id.drawer_btn).isEnabled());

        // Tapping Monthly shows that period's plans; with none marked, confirm hands back its
        // first plan, 3.
        CashierTestServer.clickable(CashierTestServer.find(root, "Monthly")).performClick();
        CashierTestServer.waitUntil(() -> CashierTestServer.find(root, "First payment on the 5th") != null);
        root.findViewById(R.id.drawer_btn).performClick();

        // Confirm answered synchronously, so the intent is already stored.
        assertNotNull(confirmed[0]);
        assertEquals("monthly", confirmed[0].getStringExtra("periodType"));
        assertEquals("3", confirmed[0].getStringExtra("periodNumber"));
        // the server's plans stay as sent: the drawer marks its own copy
        assertFalse(BnplManager.INSTANCE.getOnCycleInstallmentChanged().getValue().getInstallmentPlans().get(1).isSelected());
        BnplManager.INSTANCE.getOnCycleInstallmentChanged().setValue(null); // process-wide: none left for later tests
    }

    @Test
    public void theIntroShowsItsRowsWithThePlanCountInTheFirst() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GlobalCashierBnplIntroDrawer drawer = new GlobalCashierBnplIntroDrawer();
        // The highlight must be set before show so the first row can include it.
        drawer.setHighlights(List.of("6 installments"));
        drawer.setTitleAmount("R$ 60.00");
        drawer.show(host.getSupportFragmentManager(), "intro");
        shadowOf(Looper.getMainLooper()).idle();
        View root = drawer.requireView();

        // The highlight 6 installments appears inside the first row's text.
        CashierTestServer.waitUntil(() -> CashierTestServer.find(root, "Pay in up to 6 installments") != null);
        for (String text : List.of("Pay in installments", "R$ 60.00", "Split this order into monthly payments at checkout",
                "More time to pay", "Discounts", "Simple process")) {
            assertNotNull(text, CashierTestServer.find(root, text));
        }
        // The close icon dismisses the drawer; idling runs the removal, after which isAdded() is
        // false.
        root.findViewById(R.id.icon_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isAdded());
    }

    /**
     * Builds one period with its type key, its shown label and its plans, copied into a mutable
     * ArrayList because List.of gives an immutable one.
     */
    private static InstallmentPlanVo period(String type, String note, InstallmentDetail... details) {
        InstallmentPlanVo plan = new InstallmentPlanVo();
        plan.setPeriodType(type);
        plan.setPeriodTypeNote(note);
        plan.setInstallmentDetails(new ArrayList<>(List.of(details)));
        return plan;
    }

    /**
     * Builds one plan: its count, its plan text made from the count plus x (3 gives 3x), its
     * first-payment text, and whether it starts selected.
     */
    private static InstallmentDetail detail(String number, String firstRepayment, boolean selected) {
        InstallmentDetail detail = new InstallmentDetail();
        detail.setInstallmentDetailNumber(number);
        detail.setInstallmentPlanDetail(number + "x");
        detail.setFirstRepaymentDetail(firstRepayment);
        detail.setSelected(selected);
        return detail;
    }
}
