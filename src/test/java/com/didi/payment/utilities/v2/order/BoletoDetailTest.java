/*
 * Feeds a typed boleto line to the boleto detail route and checks the outcome. A valid line opens
 * the detail page with the amount, due date and bank filled in. A line with a changed check digit
 * opens no page, even though the server is still asked about it. The open helper waits until
 * either an activity was started or a toast appeared, so either outcome ends the wait.
 */
package com.didi.payment.utilities.v2.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.payment.WalletTestServer;
import com.didi.payment.utilities.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A boleto's typed line opens its detail, read by the wallet server; a mistyped line opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class BoletoDetailTest {

    /** Bank 001, due 2026-12-20, R$ 123.45. */
    private static final String LINE = "00190.00009 02800.000008 00123.456170 8 16660000012345";
    /**
     * Public as JUnit requires; a fresh server and user are set up for each test method.
     */
    @Rule
    public final WalletTestServer wallet = new WalletTestServer("u-boleto", "11987654321", "+55", "BR");

    private Activity open(String line) throws InterruptedException {
        Activity host = wallet.setup(Robolectric.buildActivity(Activity.class));
        // The line travels as the barcode extra of the route, not as a query parameter.
        DRouter.build("99pay://one/ddw_boleto_detail").putExtra("barcode", line).start(host);
        WalletTestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return host;
    }

    @Test
    public void lineOpensItsDetail() throws Exception {
        // The started Intent is taken from the host's shadow and then built into the detail page,
        // so that page's views can be read.
        Intent started = shadowOf(open(LINE)).getNextStartedActivity();
        assertEquals(BoletoDetailActivity.class.getName(), started.getComponent().getClassName());

        BoletoDetailActivity page = wallet.setup(Robolectric.buildActivity(BoletoDetailActivity.class, started));
        assertEquals("R$ 123.45", ((TextView) page.findViewById(R.id.boleto_amount)).getText().toString());
        assertEquals("Due on 2026-12-20", ((TextView) page.findViewById(R.id.boleto_due_date)).getText().toString());
        // Only checks that the bank text contains the code 001, leaving the rest of the bank label
        // free.
        assertTrue(((TextView) page.findViewById(R.id.boleto_bank)).getText().toString().contains("001"));
    }

    @Test
    public void lineWithAWrongCheckDigitOpensNothing() throws Exception {
        // Only the last digit of the third field changes, from 0 to 1.
        Activity host = open(LINE.replace("00123.456170", "00123.456171"));
        assertNull(shadowOf(host).getNextStartedActivity());
        // The detail request is still sent for the mistyped line, yet no page is started.
        assertTrue(wallet.server().requests().stream().anyMatch(r -> r.path.equals("/api/v0/boleto/detail")));
    }
}
