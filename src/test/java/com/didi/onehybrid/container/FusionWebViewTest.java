package com.didi.onehybrid.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.didi.security.external.WSGRiskDeviceprintGlobal;
import com.didi.soda.web.activity.SodaWebActivity;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class FusionWebViewTest {

    /** A page's bridge call on the app's web screen reaches the offline-package module, which answers the page. */
    @Test
    public void pageCallReachesTheOfflinePackageModule() throws Exception {
        FusionWebView webView = openWebScreen();
        assertTrue(webView.getUpdateUIHandler() instanceof SodaWebActivity);

        call(webView, "FKOfflinePkgModule", "clearPkg", "{\"pkgKey\":\"home\"}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("window.onFusionCallback && window.onFusionCallback(\"cb1\");",
            shadowOf(webView).getLastEvaluatedJavascript());
    }

    /**
     * A page's pre-request status call reaches the pre-request module under its exported name; with the
     * engine's default business agent pre-requests are off, which the module answers.
     */
    @Test
    public void preRequestStatusCallIsAnsweredThatPreRequestsAreOff() throws Exception {
        FusionWebView webView = openWebScreen();
        call(webView, "FKNetPreRequestModule", "getPreRequestStatus",
                "{\"requestBody\":{\"method\":\"GET\"},\"host\":\"h5.example\",\"path\":\"/api/home\"}", "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        JSONObject answer = new JSONObject(js.substring(js.indexOf("\"cb2\",") + 6, js.lastIndexOf(')')));
        assertEquals(1, answer.getInt("errno"));
        assertEquals("\u672a\u5f00\u542f\u63a5\u53e3\u9884\u8bf7\u6c42", answer.getString("errmsg"));
    }

    /**
     * A page's device-print scene call gives the bridge method its two string arguments (the scene
     * and the business parameters); the SDK runs its vendor in the scene the server configured.
     */
    @Test
    public void chargingSceneCallRunsTheDevicePrintVendorInThatScene() throws Exception {
        localapi.LocalApiServer server = localapi.LocalApiServer.start(0);
        try {
            call(openWebScreen(), "WSGRiskDpGlobalModule", "chargingScene", "[\"h5_checkout\",{\"orderId\":\"o1\"}]", "cb4");
            shadowOf(Looper.getMainLooper()).idle();

            String scene = "";
            for (int i = 0; i < 250 && !scene.equals("h5_checkout"); i++) {
                Thread.sleep(20);
                scene = new JSONObject(WSGRiskDeviceprintGlobal.getSdkStatus()).optString("13");
            }
            assertEquals("h5_checkout", scene);
        } finally {
            server.stop();
        }
    }

    /** A page's navigation timing, reported on the app's web screen, goes out as the page's performance event. */
    @Test
    public void pageTimingIsTrackedWithTheLoadedUrl() throws Exception {
        FusionWebView webView = openWebScreen();
        webView.getFusionRuntimeInfo().getOfflineHitCount().set(3);

        Object performance = shadowOf(webView).getJavascriptInterface(FusionWebView.PERFORMANCE_NAME);
        performance.getClass().getMethod("sendPerformance", String.class, String.class).invoke(performance,
                "https://h5.example/home", "{\"navigationStart\":1000,\"fetchStart\":1010,\"domainLookupStart\":1020,"
                        + "\"domainLookupEnd\":1050,\"requestStart\":1060,\"responseStart\":1160,\"responseEnd\":1200,"
                        + "\"loadEventStart\":1900,\"loadEventEnd\":1950}");

        Event event = Omega.getEvents().get(Omega.getEvents().size() - 1);
        assertEquals("tech_fusion_web_performace", event.getEventId());
        assertEquals("https://h5.example/home", event.getAttr("fk_url"));
        assertEquals(890L, event.getAttr("fk_load_total"));
        assertEquals(30L, event.getAttr("fk_dns"));
        assertEquals(100L, event.getAttr("fk_first_byte"));
        assertEquals(3, event.getAttr("fk_hit_count"));
        assertEquals(0, webView.getFusionRuntimeInfo().getOfflineHitCount().get());
    }

    /** The app's web screen on a page; its web view. */
    private static FusionWebView openWebScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SodaWebActivity.class)
                .putExtra(BaseHybridableActivity.EXTRA_URL, "https://h5.example/home");
        return Robolectric.buildActivity(SodaWebActivity.class, intent).setup().get().getWebView();
    }

    /** A page's call of a bridge module's method, as the page's script makes it. */
    private static void call(FusionWebView webView, String module, String method, String args, String callback) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(FusionWebView.BRIDGE_NAME);
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, module, method, args, callback);
    }
}
