/*
 * Drives the wallet's authorization flow through its routes, against the local API server that the
 * WalletTestServer rule starts for a signed-in user. The main test first creates a pay password
 * through PaySecure. It then opens the consent page, agrees, enters the password on the screen
 * PaySecure opens, and checks both the result handed back and the manage list. The other tests
 * cover the reject page when no client is named, and the intent the authorize-action route builds.
 * Pages set up through the rule are closed after each test.
 */
package com.didi.payment.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.didi.payment.WalletTestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.payment.WalletTestServer;
import com.didiglobal.pay.paysecure.PaySecure;
import com.didiglobal.pay.paysecure.SetPwdResultListener;
import com.didiglobal.pay.paysecure.ui.PaySecurePasswordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/**
 * 99Pay's authorization as another app's payment method, opened by its routes: the consent page,
 * the pay password, the auth code handed back, then the authorization in the manage list.
 */
@RunWith(RobolectricTestRunner.class)
public class FinAuthFlowTest {

    /**
     * A new rule instance per test gives each test a fresh server and a login with this uid, phone
     * number, calling code and country.
     */
    @Rule
    public final WalletTestServer run = new WalletTestServer("u-auth", "5512345678", "+52", "MX");

    /** The pay password screen that PaySecure opened. */
    private PaySecurePasswordActivity passwordScreen() {
        // The screen is started from the application context, so its intent is read from the
        // application's shadow. getNextStartedActivity also takes it off the queue, so each call
        // returns the next screen started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no pay password screen", intent);
        assertEquals(PaySecurePasswordActivity.class.getName(), intent.getComponent().getClassName());
        // Set up through the rule, so the screen is closed after the test.
        return run.setup(Robolectric.buildActivity(PaySecurePasswordActivity.class, intent));
    }

    /** Types the password; when the screen sends it, waits for the server's answer. */
    private void typePassword(PaySecurePasswordActivity screen, String password, boolean sent) throws InterruptedException {
        // The request count before typing lets the wait below tell that a new request arrived.
        int before = run.server().requests().size();
        ((EditText) screen.findViewById(com.didiglobal.pay.paysecure.R.id.et_pay_secure_pwd)).setText(password);
        // When sent is false, the condition holds at once and nothing is awaited.
        waitFor(() -> !sent || run.server().requests().size() > before);
        // With a condition that never holds, all 25 rounds run: about half a second of sleeping
        // and looper idling, so the screen can react to the text.
        waitFor(() -> false, 25);
    }

    @Test
    public void authorizingWithThePayPasswordHandsBackTheAuthCodeAndListsTheApp() throws Exception {
        run.setup(Robolectric.buildActivity(Activity.class));
        // Both outcomes are ignored; the created password is proved later, when the authorization
        // accepts it.
        PaySecure.INSTANCE.createPayPassword("HOME_PAGE", Collections.singletonMap("pub_uid", "u-auth"), null,
                new SetPwdResultListener() {
                    @Override
                    public void onSuccess(String token) {
                    }

                    @Override
                    public void onFailure(String code, String message) {
                    }
                });
        PaySecurePasswordActivity create = passwordScreen();
        // Creating a password takes it twice. The first entry sends nothing, and the second, the
        // confirmation, goes to the server.
        typePassword(create, "246810", false);
        typePassword(create, "246810", true);

        // client_id names the asking app, and auth_state comes back in the result's "state" extra.
        FinAuthMainActivity consent = run.open("99pay://one/ddw_pay_authorization_home?client_id=taxi"
                + "&scope_type=AGREEMENT_PAY&auth_state=st-7", FinAuthMainActivity.class);
        TextView title = consent.findViewById(R.id.tv_auth_main_title);
        // The title is empty until the consent data has loaded.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Let taxi charge your 99Pay balance", title.getText().toString());
        // If the wait runs out, the assertion below fails with its message instead of the test
        // hanging.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse("the loading dialog closes with the consent page", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ((ViewGroup) consent.findViewById(R.id.ll_auth_info_item)).getChildCount());

        consent.findViewById(R.id.btn_auth_agree).performClick();
        // Agreeing opens the pay password screen from the application context. The wait lets it be
        // queued before passwordScreen reads it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        typePassword(passwordScreen(), "246810", true);
        // The page finishes once the authorization is done, and only then are its result code and
        // intent final.
        waitFor(consent::isFinishing);

        ShadowActivity shadow = shadowOf(consent);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("st-7", shadow.getResultIntent().getStringExtra("state"));
        assertNotNull(shadow.getResultIntent().getStringExtra("auth_code"));

        // The authorization just granted must appear as the only item in the manage list, with
        // status "Authorized".
        FinAuthManageActivity manage = run.open("99pay://one/ddw_pay_authorization_manage", FinAuthManageActivity.class);
        ViewGroup items = manage.findViewById(R.id.llc_items);
        waitFor(() -> items.getChildCount() > 0);
        assertEquals(1, items.getChildCount());
        assertEquals("taxi", ((TextView) items.getChildAt(0).findViewById(R.id.tv_auth_item)).getText().toString());
        assertEquals("Authorized", ((TextView) items.getChildAt(0).findViewById(R.id.tv_auth_status)).getText().toString());
    }

    @Test
    public void aConsentAskedByNoAppEndsOnTheRejectPage() throws Exception {
        FinAuthMainActivity consent = run.open("99pay://one/ddw_pay_authorization_home?auth_state=st-8",
                FinAuthMainActivity.class);
        // The reject layout's views do not exist until the page switches to it, so the wait ends
        // when the title can be found.
        waitFor(() -> consent.findViewById(R.id.tv_auth_reject_title) != null);
        TextView title = consent.findViewById(R.id.tv_auth_reject_title);
        assertEquals("No app asked for the authorization", title.getText().toString());

        consent.findViewById(R.id.btn_auth_reject_1).performClick();
        waitFor(consent::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(consent).getResultCode());
        // The cancel result carries an OperateResult whose fail type says why.
        assertEquals("PARAM_ERROR", ((com.didi.payment.auth.net.model.OperateResult) shadowOf(consent)
                .getResultIntent().getSerializableExtra("operate_result")).getFailType());
    }

    @Test
    public void authorizeActionSignsTheBalanceOnTheAuthorizationPage() throws Exception {
        // route() returns the started intent without opening the page. The action route turns
        // action=authorize into a sign flow, with auth_state "sign_1" and source_id passed on as
        // resource_id.
        Intent started = run.route("99pay://one/ddw_pay_authorization_action?action=authorize&source_id=12");
        assertNotNull(started);
        assertEquals(FinAuthMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("sign_flow", false));
        assertEquals("sign_1", started.getStringExtra("auth_state"));
        assertEquals("12", started.getStringExtra("resource_id"));
    }
}
