/*
 * Drives the channel sign guide and the other sign page through their router links, with the
 * wallet test server answering the render request, and reads the texts each page shows. The guide
 * helper goes from a bare host activity to the guide page in two steps. Robolectric only records
 * an activity start, so the test takes the recorded intent and builds it into a live activity.
 */
package com.didi.payment.base.sign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.didi.drouter.api.DRouter;
import com.didi.payment.WalletTestServer;
import com.didi.payment.base.sign.ui.cuenta.SignRenderActivity;
import com.didi.payment.base.sign.ui.guide.ChannelSignRenderActivity;
import com.didi.payment.base.sign.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel sign guide pages, opened by their routes: the server's render, or its error view. */
@RunWith(RobolectricTestRunner.class)
public class SignRenderPagesTest {

    /**
     * Path that every render request is expected to use in both guide tests.
     */
    private static final String RENDER = "/api/v0/channel/sign/render";

    @Rule
    public final WalletTestServer run = new WalletTestServer("u-sign", "11987654321", "+55", "BR");

    /**
     * Starts the guide link for the given channel from a bare host, waits for the start, checks
     * its target and returns the page set up. It reads the host's start queue once, so it is
     * called once per test.
     */
    private ChannelSignRenderActivity guide(int channelId) throws InterruptedException {
        Activity host = run.setup(Robolectric.buildActivity(Activity.class));
        DRouter.build("99pay://one/common_auth_guide_page?channel_id=" + channelId + "&source_id=1").start(host);
        WalletTestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ChannelSignRenderActivity.class.getName(), started.getComponent().getClassName());
        return run.setup(Robolectric.buildActivity(ChannelSignRenderActivity.class, started));
    }

    @Test
    public void theGuideShowsTheChannelsRender() throws Exception {
        ChannelSignRenderActivity page = guide(245);
        // settle with 1 lets the page's first request finish before index 0 and the texts are
        // read.
        run.settle(1);
        assertEquals(RENDER, run.server().requests().get(0).path);
        String texts = WalletTestServer.texts(page.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Pay with WeChat Pay") && texts.contains("Link WeChat Pay"));
    }

    @Test
    public void aChannelWithoutGuideShowsTheErrorViewWhoseRetryAsksAgain() throws Exception {
        ChannelSignRenderActivity page = guide(1);
        run.settle(1);
        View retry = page.findViewById(R.id.sign_net_err_btn_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The retry must send a second render request, which is read at index 1 after settling for
        // 2.
        retry.performClick();
        run.settle(2);
        assertEquals(RENDER, run.server().requests().get(1).path);
    }

    @Test
    public void theCuentaPageShowsItsRender() throws Exception {
        SignRenderActivity page = run.open("99pay://one/signroute?channel_id=249", SignRenderActivity.class);
        run.settle(1);
        String texts = WalletTestServer.texts(page.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Pay with no password") && texts.contains("Not now"));
    }
}
