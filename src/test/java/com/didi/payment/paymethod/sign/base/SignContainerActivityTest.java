/*
 * Signs a channel through the sign network model, has the test server confirm the sign, then opens
 * the channel's container page from a deep link and unbinds the channel. The link's Intent is
 * taken from the host activity's shadow and built into the page by hand, so the test drives the
 * page's lifecycle itself. The checks cover the shown title, an unsign request for the same
 * channel id 261, and the OK result the page sets as it finishes.
 */
package com.didi.payment.paymethod.sign.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didi.payment.WalletTestServer;
import com.didi.payment.base.sign.net.ChannelSignNetModel;
import com.didi.payment.base.sign.response.ChannelSignResultResp;
import com.didichuxing.foundation.rpc.RpcService;
import com.didi.payment.paymethod.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A signed channel's page, opened by its link, shows the channel and unbinds it on the server. */
@RunWith(RobolectricTestRunner.class)
public class SignContainerActivityTest {

    /**
     * Public because JUnit requires rule fields to be; each test method gets its own server and
     * signed-in user.
     */
    @Rule
    public final WalletTestServer wallet = new WalletTestServer("u-sign", "11987654321", "+55", "BR");

    @Test
    public void pageShowsTheChannelAndUnbindsIt() throws Exception {
        Activity host = wallet.setup(Robolectric.buildActivity(Activity.class));
        // Both callbacks are left empty, because the sign's outcome is read from the server's
        // waiting signs rather than from this reply.
        new ChannelSignNetModel(host).sign(java.util.Map.of("channel_id", 261), new RpcService.Callback<ChannelSignResultResp>() {
            @Override
            public void onSuccess(ChannelSignResultResp value) {
            }

            @Override
            public void onFailure(java.io.IOException exception) {
            }
        }); // the user signed Nequi
        // The sign stays waiting on the server, and the test confirms the first waiting sign
        // before the container page is opened.
        WalletTestServer.waitFor(() -> !wallet.server().waitingSigns().isEmpty());
        wallet.server().confirmSign(wallet.server().waitingSigns().get(0));
        // Spaces in the content parameter are percent-encoded as %20 so the link parses; title,
        // content, channel id and biz scope all travel as query parameters.
        DRouter.build("99pay://one/channel_sign_container?param_title=Nequi&param_content=Pay%20without%20a%20password"
                + "&param_channel_id=261&param_biz_scope=soda").start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SignContainerActivity.class.getName(), started.getComponent().getClassName());

        SignContainerActivity page = wallet.setup(Robolectric.buildActivity(SignContainerActivity.class, started));
        // Idling the main looper runs the work the page posted during setup, and only after that
        // is its title view read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nequi", ((TextView) page.findViewById(R.id.common_pay_title)).getText().toString());
        page.findViewById(R.id.common_pay_btn_unbind).performClick();
        // The unbind is treated as done once the page is finishing; only then are the request log
        // and the result code checked.
        WalletTestServer.waitFor(page::isFinishing);

        assertTrue(wallet.server().requests().stream().anyMatch(r -> r.path.equals("/api/v0/channel/unsign")
                && r.body.contains("\"channel_id\":261")));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
