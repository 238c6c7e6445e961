/*
 * Starts IDPayActivity through IDPayFlow.startInfoShow with a fixed response that enables both a
 * landing page and an onboarding page, then drives both steps through their shared title and
 * confirm views. One test follows the steps to the result intent; the other recreates the activity
 * between the steps to check that the step and the typed CPF survive. In both, the outcome is read
 * as an IDPayFlowResult from the finishing activity's result intent.
 */
package com.didiglobal.pay.rcv.idpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.didiglobal.pay.paysecure.R;
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse;
import com.didiglobal.pay.rcv.net.response.RCVIDPayAdditionalInfoResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * ID Pay, started as IDPayFlow starts it: the landing step takes the card holder's name and CPF,
 * the onboarding step confirms, and the flow ends with what the user entered.
 */
@RunWith(RobolectricTestRunner.class)
public class IDPayActivityTest {

    /**
     * Both pages are enabled with different titles, which is how the tests tell the steps apart;
     * the landing's cpf is empty so it must be typed, while cardHolderName is prefilled and later
     * appears as name in the result.
     */
    private static final String DATA = "{\"showLanding\":true,\"showOnboard\":true,"
            + "\"landingPage\":{\"title\":\"Confirm your card\",\"cardHolderName\":\"ANA SILVA\",\"cpf\":\"\",\"buttonName\":\"Continue\"},"
            + "\"onboardingPage\":{\"title\":\"Verify it is you\",\"items1\":\"Open your bank's app\",\"buttonName\":\"Start\"}}";

    /**
     * A ComponentActivity host supplies the ActivityResultRegistry the flow needs; the intent it
     * starts is then built into IDPayActivity, and idling lets posted setup work run.
     */
    private static ActivityController<IDPayActivity> start() {
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // Registering on the registry with an explicit key, rather than through
        // registerForActivityResult, works at any lifecycle state; the empty callback is enough
        // because the result is read from the IDPay activity's shadow.
        IDPayFlow.INSTANCE.startInfoShow(host, host.getActivityResultRegistry().register("idpay", new ActivityResultContracts.StartActivityForResult(), r -> { }),
                new RCVAtoDomainResponse("s-1", "IDPAY_VERIFY"), new Gson().fromJson(DATA, RCVIDPayAdditionalInfoResponse.class));
        ActivityController<IDPayActivity> controller = Robolectric.buildActivity(IDPayActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void landingThenOnboardingEndWithTheEnteredNameAndCpf() {
        IDPayActivity page = start().get();
        assertEquals("Confirm your card", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // Confirm is disabled while the CPF is empty and becomes enabled once one is typed.
        assertFalse(page.findViewById(R.id.btn_confirm).isEnabled());

        ((EditText) page.findViewById(R.id.et_cpf)).setText("52998224725");
        assertTrue(page.findViewById(R.id.btn_confirm).isEnabled());
        // The same confirm button moves from landing to onboarding and then ends the flow.
        page.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Verify it is you", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        page.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        IDPayFlowResult result = (IDPayFlowResult) shadow.getResultIntent().getSerializableExtra("result");
        assertEquals("confirm", result.getType());
        // The input data is a JSON string; contains checks accept any field order, and the string
        // itself is the failure message.
        assertTrue(result.getInputData(), result.getInputData().contains("\"cpf\":\"52998224725\""));
        assertTrue(result.getInputData(), result.getInputData().contains("\"name\":\"ANA SILVA\""));
    }

    @Test
    public void aRecreatedPageKeepsItsStepAndTheEnteredCpf() {
        ActivityController<IDPayActivity> controller = start();
        IDPayActivity page = controller.get();
        ((EditText) page.findViewById(R.id.et_cpf)).setText("52998224725");
        page.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and builds a new instance from its saved state, so page
        // must be reassigned; the old instance's views are stale.
        page = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Verify it is you", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        page.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the CPF is checked after recreation; the assertion relies on the value typed before
        // recreate reaching the result.
        IDPayFlowResult result = (IDPayFlowResult) shadowOf(page).getResultIntent().getSerializableExtra("result");
        assertTrue(result.getInputData(), result.getInputData().contains("\"cpf\":\"52998224725\""));
    }
}
