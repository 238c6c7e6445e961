/*
 * Runs one Pix payment through the pay-flow host under Robolectric. It starts the host with the
 * prepay-result scene and channel 212 preselected, then waits for the Pix code page. It checks the
 * code, the layout and the texts, copies the code with the button, and has the test server pay
 * exactly the code read from the screen. It then expects the host to finish with RESULT_OK and a
 * SUCCESS CPayResult. The server is paid only after the code was read, so the payment matches the
 * code this order was given.
 */
package com.didi.global.fintech.cashier.pix.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.didi.global.fintech.cashier.CashierTestServer;
import com.didi.global.fintech.cashier.base.module.result.CPayResult;
import com.didi.global.fintech.cashier.base.module.result.CPayStatus;
import com.didi.global.fintech.cashier.core.uiless.activity.CashierPayFlowHostActivity;
import com.didi.global.fintech.cashier.user.model.CashierParam;
import com.didi.global.fintech.cashier.user.model.CashierPayScene;
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A Pix payment of the pay flow: the server answers the prepay with a Pix code, the food Pix code
 * page shows it, copying it starts the polling, and once the payer's bank pays the code the flow
 * ends paid.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPixCodeV3FragmentTest {

    /**
     * Rule that supplies the test server for user u-pix; run.server() is the handle used below to
     * pay the shown code.
     */
    @Rule
    public final CashierTestServer run = new CashierTestServer("u-pix");

    @Test
    public void thePixCodeOfThePaymentIsShownCopiedAndEndsPaidWhenTheBankPaysIt() throws Exception {
        CashierParam param = CashierParam.build("pix-order-1");
        // The host reads both the scene and the selected items from the param extra. The list
        // holds one item, channel 212, so the flow has a single method.
        param.setPayScene(CashierPayScene.DEFAULT_UI_LESS_PREPAY_RESULT);
        param.setSelectedItemsV2(new ArrayList<>(List.of(new GPayMethodItemV2(212, null))));
        // The extra keys must be the ones the host reads: a unique id and the serialized
        // CashierParam.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierPayFlowHostActivity.class)
                .putExtra("param_unique_id", "pix-1")
                .putExtra("param_cashier_param", param);
        // setup() takes the host through create, start and resume, so its flow is already running
        // when the polling below starts.
        CashierPayFlowHostActivity activity = Robolectric.buildActivity(CashierPayFlowHostActivity.class, intent).setup().get();

        // The code view appears only once the flow has the server's answer, so the test polls
        // instead of reading it at once.
        CashierTestServer.waitUntil(() -> activity.findViewById(com.didi.global.fintech.cashier.pix.R.id.tv_pix_code) != null);
        String code = ((TextView) activity.findViewById(com.didi.global.fintech.cashier.pix.R.id.tv_pix_code)).getText().toString();
        // The code must start with the fixed prefix and carry the order id, so a code made for
        // another order fails; the code itself is the failure message.
        assertTrue(code, code.startsWith("00020126") && code.contains("pix-order-1"));
        // the ring keeps its size, so the code and its copy button show on the screen, with the page's texts
        TextView copy = activity.findViewById(com.didi.global.fintech.cashier.pix.R.id.btn_pix_copy);
        int[] at = new int[2];
        // at[1] is the button's top in window coordinates, so the button fits when top plus height
        // stays within the decor view, e.g. a top of 1700 and a height of 150 end at 1850, within
        // 1920.
        copy.getLocationInWindow(at);
        assertTrue(at[1] + " of " + activity.getWindow().getDecorView().getHeight(),
                copy.getHeight() > 0 && at[1] + copy.getHeight() <= activity.getWindow().getDecorView().getHeight());
        assertEquals("Copy Pix code", copy.getText().toString());
        assertEquals("Copy the code and pay with Pix in your bank app", ((TextView) activity.findViewById(
                com.didi.global.fintech.cashier.pix.R.id.tv_pix_code_tip_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(com.didi.global.fintech.cashier.pix.R.id.tv_pix_pay_desc)).getText().toString()
                .startsWith("1. Copy the Pix code"));
        // The click must put exactly the shown code on the system clipboard, which is read back
        // next.
        activity.findViewById(com.didi.global.fintech.cashier.pix.R.id.btn_pix_copy).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The server must accept this code as paid; the same string read from the screen is used,
        // so it belongs to this order.
        assertTrue(run.server().payPix(code));
        // The host finishes by itself once the flow sees the payment, so the test waits instead of
        // finishing it.
        CashierTestServer.waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the CPayResult under param_out_item_data, the key the facade
        // test also uses.
        CPayResult result = (CPayResult) shadowOf(activity).getResultIntent().getSerializableExtra("param_out_item_data");
        assertEquals(CPayStatus.SUCCESS, result.getPayStatus());
    }
}
