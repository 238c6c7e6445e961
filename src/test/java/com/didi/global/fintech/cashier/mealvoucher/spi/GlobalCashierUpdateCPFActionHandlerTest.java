/*
 * Sends an update_cpf action through CashierActionInterceptor on a themed AppCompatActivity and
 * finds the dialog fragment it shows by its tag. The test types a CPF into that dialog and presses
 * confirm. The outcome is read from the activity-scoped MainVM, to whose updateCpfStatus the
 * handler posts, and from the local server's signDocuments map keyed by card index.
 */
package com.didi.global.fintech.cashier.mealvoucher.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.cashier.core.interceptor.CashierActionInterceptor;
import com.didi.global.fintech.cashier.core.vm.MainVM;
import com.didi.global.fintech.cashier.model.net.request.CashierAction;
import com.didi.global.fintech.cashier.model.net.request.CashierActionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The cashier's "update_cpf" action: the meal-voucher card's CPF dialog takes a valid CPF, sends
 * it encrypted to the pay host and reports the saved CPF to the cashier page (MainVM).
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalCashierUpdateCPFActionHandlerTest {

    @Rule
    public final CashierTestServer run = new CashierTestServer();

    @Test
    public void aValidCpfIsSavedForTheCard() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the controller before setup(), so it is in place when onCreate
        // inflates the views.
        controller.get().setTheme(com.didi.global.fintech.cashier.mealvoucher.R.style.GlobalCashierActivityTheme_for_99);
        AppCompatActivity activity = controller.setup().get();
        CashierActionData data = new CashierActionData();
        data.setPaymentName("Sodexo");
        // The saved document is stored on the server under this card index.
        data.setCardIndex("card-258-1");
        CashierAction action = new CashierAction();
        action.setAction("update_cpf");
        action.setActionData(data);

        // Both callbacks are null; the result is read from the dialog and MainVM instead.
        new CashierActionInterceptor("flow-cpf").intercept(activity, activity, activity, action, null, null);
        // Idling commits the dialog fragment transaction so that the tag lookup can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_cpf_dialog");
        assertNotNull(dialog);
        View root = dialog.requireView();
        ((EditText) root.findViewById(com.didi.global.fintech.cashier.mealvoucher.R.id.et_cpf)).setText("52998224725");
        View confirm = root.findViewById(com.didi.global.fintech.cashier.mealvoucher.R.id.btn_loading);
        // The enabled button shows the dialog accepted the number typed.
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // Scoped to the activity, the provider returns the same MainVM the handler posted to.
        MainVM vm = new ViewModelProvider(activity).get(MainVM.class);
        // The save goes to the server, so the case polls until the status is posted.
        CashierTestServer.waitUntil(() -> vm.getUpdateCpfStatus().getValue() != null);
        assertEquals(Boolean.TRUE, vm.getUpdateCpfStatus().getValue().getContentIfNotHandled());
        String[] saved = run.server().signDocuments().get("card-258-1");
        assertNotNull(saved);
        // The stored first field does not contain the typed digits in plain form, which shows the
        // CPF was sent encrypted.
        assertTrue(!saved[0].contains("52998224725"));
    }
}
