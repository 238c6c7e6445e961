package com.didi.payment.base.sign.backhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.didi.drouter.api.DRouter;
import com.didi.payment.base.sign.SignFlowHandler;
import com.didi.payment.base.sign.utils.ResultTipDataFactory;
import com.didi.payment.nequi.NequiAuthActivity;
import com.didi.unifylogin.store.LoginStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/**
 * The way back from the Nequi app: on the Nequi sign page, the return link queries the result of
 * the link's sign and shows it; signed out, it queries nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NequiQueryHandlerTest {

    /**
     * Path of the sign-result query; the tests pick it out of the server's recorded requests.
     */
    private static final String RESULT = "/api/v0/channel/sign/result";
    private LocalApiServer server;

    @Before
    public void start() throws Exception {
        // Port 0 picks a free port.
        server = LocalApiServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
        // Signing out after each test keeps one test's login from reaching the next. The
        // signed-out test depends on having none.
        LoginStore.getInstance().loginOutClean();
    }

    /**
     * Runs up to 250 rounds of a 20 ms sleep plus a main-looper idle, about 5 s, and returns
     * quietly when time runs out, so callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private NequiAuthActivity nequiPage() throws InterruptedException {
        // A plain activity serves as the host to start the route from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DRouter.build("GlobalCashier://one/nequi_auth_page").start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NequiAuthActivity.class.getName(), started.getComponent().getClassName());
        NequiAuthActivity page = Robolectric.buildActivity(NequiAuthActivity.class, started).setup().get();
        // Returns only after the render request reached the server, or the wait ran out, so the
        // page's texts can come from the render answer.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/channel/sign/render")));
        return page;
    }

    @Test
    public void returnLinkQueriesTheSignOfTheLinkAndShowsItLinked() throws Exception {
        LoginStore.getInstance().saveLoginInfo("t-1", "u-nequi", "5512345678", "+57", "CO");
        NequiAuthActivity page = nequiPage();
        // the sign the Nequi page starts, approved by the user in the Nequi app
        new SignFlowHandler(page, new SignFlowHandler.ISignVerifyFlowCallback() {
            @Override
            public void showSignResult(ResultTipDataFactory.ResultTipData resultData) {
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }
        }).doSign(261, 2, "b1");
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/channel/sign")));
        // Marks sign "sign_1" as approved on the server; the assertion requires the server to
        // accept it.
        assertTrue(server.confirmSign("sign_1"));
        // Only requests after this count are searched for the result query.
        int sent = server.requests().size();

        // The link's authState and channel_id become the result query's sign_no and channel_id, as
        // the last two assertions check.
        DRouter.build("99pay://landscape/bindbank/nequi_online?authState=sign_1&channel_id=261").start(page);
        waitFor(() -> toastText().contains("Payment method linked"));

        assertTrue(toastText(), toastText().contains("Payment method linked"));
        // More than one result query may be sent. The one with is_from_cashier 1 is taken, and
        // orElseThrow fails the test if there is none.
        JsonObject body = server.requests().subList(sent, server.requests().size()).stream()
                .filter(r -> r.path.equals(RESULT)).map(r -> JsonParser.parseString(r.body).getAsJsonObject())
                .filter(query -> query.get("is_from_cashier").getAsInt() == 1)
                .findFirst().orElseThrow();
        assertEquals("sign_1", body.get("sign_no").getAsString());
        assertEquals(261, body.get("channel_id").getAsInt());
    }

    /** The page shows the render's texts; its own sign, once Nequi approved it, goes back under its number. */
    @Test
    public void thePagesSignGoesBackWithItsOwnNumber() throws Exception {
        LoginStore.getInstance().saveLoginInfo("t-1", "u-nequi", "5512345678", "+57", "CO");
        NequiAuthActivity page = nequiPage();
        waitFor(() -> page.findViewById(com.didi.payment.creditcard.R.id.title_tv) != null);
        // One more idle after the title appears lets the render's texts be bound before they are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Pay with Nequi", ((android.widget.TextView) page.findViewById(com.didi.payment.creditcard.R.id.title_tv)).getText().toString());
        assertEquals("Nequi phone number", ((android.widget.TextView) page.findViewById(com.didi.payment.creditcard.R.id.phone_title_tv)).getText().toString());
        assertEquals("Nequi linking terms", ((android.widget.TextView) page.findViewById(com.didi.payment.creditcard.R.id.terms_condition_tv)).getText().toString());

        ((android.widget.EditText) page.findViewById(com.didi.payment.creditcard.R.id.et_phone)).setText("3001234567");
        ((android.widget.CompoundButton) page.findViewById(com.didi.payment.creditcard.R.id.terms_condition_checkbox)).setChecked(true);
        // With a full number and the terms checked, the button sends the sign request awaited
        // next.
        page.findViewById(com.didi.payment.creditcard.R.id.btn).performClick();
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/channel/sign")));
        assertTrue(server.confirmSign("sign_1"));
        // the result query runs again after its 1 s interval
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The finished page returns the sign number under "authState".
        assertEquals("sign_1", shadowOf(page).getResultIntent().getStringExtra("authState"));
    }

    /** A full number shortened after the terms were checked turns the button off (else a short number could be linked). */
    @Test
    public void aNumberShortenedAfterTheTermsTurnsTheButtonOff() throws Exception {
        LoginStore.getInstance().saveLoginInfo("t-1", "u-nequi", "5512345678", "+57", "CO");
        NequiAuthActivity page = nequiPage();
        waitFor(() -> page.findViewById(com.didi.payment.creditcard.R.id.et_phone) != null);
        ShadowLooper.idleMainLooper();
        android.widget.EditText phone = page.findViewById(com.didi.payment.creditcard.R.id.et_phone);

        phone.setText("3001234567");
        ((android.widget.CompoundButton) page.findViewById(com.didi.payment.creditcard.R.id.terms_condition_checkbox)).setChecked(true);
        // Ten digits with the terms checked turn the button on.
        assertTrue(page.findViewById(com.didi.payment.creditcard.R.id.btn).isEnabled());
        // Dropping to nine digits must turn it off again, although the terms stay checked.
        phone.setText("300123456");

        assertFalse(page.findViewById(com.didi.payment.creditcard.R.id.btn).isEnabled());
    }

    @Test
    public void returnLinkWhileSignedOutQueriesNothing() throws Exception {
        NequiAuthActivity page = nequiPage();

        DRouter.build("99pay://landscape/bindbank/nequi_online?authState=sign_9&channel_id=261").start(page);
        // Nothing signals that no request will come, so a fixed 25 rounds, about half a second,
        // pass before the absence is checked.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(server.requests().stream().anyMatch(r -> r.path.equals(RESULT)));
    }

    /** The texts of the latest toast's view. */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Returns "" when there is no toast or it has no view, so the contains() checks are simply
        // false.
        return toast == null || toast.getView() == null ? "" : texts(toast.getView());
    }

    /**
     * Walks depth-first. A TextView gives its text plus a newline, a ViewGroup gives its
     * children's texts in order, and any other view gives "".
     */
    private static String texts(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }
}
