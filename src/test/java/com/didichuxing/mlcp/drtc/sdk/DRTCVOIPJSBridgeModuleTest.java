/*
 * Drives a voice call from the hybrid call page: the page is built with audio permission granted,
 * the callout and hangup bridge calls are invoked as the page's script would invoke them, and the
 * test checks both the scripts sent back into the WebView and the call record kept by a local
 * signalling server. runUntil pumps the main looper and appends each newly evaluated script to
 * mScripts, which the assertions then search.
 */
package com.didichuxing.mlcp.drtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.didi.soda.customer.widget.CsVoipH5FloatGlobalHybridActivity;
import com.didi.soda.web.config.WebConfig;
import com.didichuxing.mlcp.drtc.enums.DRTCSvcState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localapi.DrtcSignalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DRTCVOIPJSBridgeModuleTest {

    /**
     * Scripts in the order runUntil first saw them; only a change in the last evaluated script is
     * recorded, so the same script evaluated twice in a row is kept once.
     */
    private final List<String> mScripts = new ArrayList<>();

    /** The call page's script calls out: the SIP call is set up on the signalling server, the page hears it connect, then hangs up. */
    @Test
    public void theCallPageCallsOutAndHangsUp() throws Exception {
        DrtcSignalServer server = DrtcSignalServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WebConfig page = new WebConfig();
        page.url = "https://help.example/voip";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CsVoipH5FloatGlobalHybridActivity.class)
                .putExtra(WebConfig.KEY, page);
        CsVoipH5FloatGlobalHybridActivity callPage = Robolectric.buildActivity(CsVoipH5FloatGlobalHybridActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(callPage.getWebView());

        // The voip model carries the local server's domain, so the call is set up there; "7",
        // passed next, is the callback id that the first script echoes back as the first argument
        // of onFusionCallback.
        JSONObject callout = new JSONObject().put("appID", "soda")
                .put("drtcVoipModel", new JSONObject().put("domain", server.domain()).put("sessionId", "20261216").put("token", "t1"))
                .put("drtcSIPModel", new JSONObject().put("caller", "customer-1001").put("callee", "sip:cs@voip.example").put("uid", "1001"));
        callPage.getWebView().getJavascriptBridge().invoke("DRTCVOIPJSBridgeModule", "callout", callout.toString(), "7");
        // Waits for onMediaConnected; the callback result and onJoinSuccess scripts that come
        // earlier are collected along the way.
        runUntil(web, () -> mScripts.stream().anyMatch(js -> js.contains("onMediaConnected")));

        // The first script seen must be the callout's own result, before any event script; only
        // the prefix of sdkTraceID is checked, and the script itself is the failure message.
        assertTrue(mScripts.get(0), mScripts.get(0).startsWith("window.onFusionCallback && window.onFusionCallback(\"7\",{\"result\":true,\"sdkTraceID\":\"soda_"));
        assertTrue(mScripts.stream().anyMatch(js -> js.contains("\"onJoinSuccess\"")));
        assertEquals(DRTCSvcState.inCall, DrtcSDK.getSDKSvcStatus());
        // The hangup wait reads this same map again, so the test relies on the server updating the
        // record in place rather than replacing it.
        Map<String, String> call = server.calls().get(0);
        assertEquals("sip:cs@voip.example", call.get("callee"));
        // The recorded caller is the uid "1001", not the caller field "customer-1001" sent in the
        // JSON.
        assertEquals("1001", call.get("caller"));
        assertEquals("accepted", call.get("state"));

        callPage.getWebView().getJavascriptBridge().invoke("DRTCVOIPJSBridgeModule", "hangup", "{}", "8");
        // Hangup is checked by watching the server's record change state, not by waiting for a
        // script.
        runUntil(web, () -> "hung up".equals(call.get("state")));
        assertFalse(DrtcSDK.SDKOnUsing());
        server.stop();
    }

    /** Runs the main looper one task at a time, keeping each script the page is sent, until the condition holds. */
    private void runUntil(ShadowWebView web, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Starts from the script already evaluated, so one sent before this wait is not recorded
        // again.
        String last = web.getLastEvaluatedJavascript();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs one task at a time instead of idling the looper, so a script evaluated by one
            // task is captured before a later task replaces the last evaluated script.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                // Sleeps only when the looper is empty, giving background work time to post more
                // tasks.
                Thread.sleep(10);
            }
            String script = web.getLastEvaluatedJavascript();
            if (script != null && !script.equals(last)) {
                mScripts.add(script);
                last = script;
            }
        }
        // Checked again after the loop, so a timeout fails with every script seen so far in the
        // message.
        assertTrue("scripts: " + mScripts, condition.getAsBoolean());
    }
}
