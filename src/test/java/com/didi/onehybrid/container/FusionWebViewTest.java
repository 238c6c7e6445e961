package com.didi.onehybrid.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.didi.soda.web.activity.SodaWebActivity;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SodaWebActivity.class)
                .putExtra(BaseHybridableActivity.EXTRA_URL, "https://h5.example/home");
        SodaWebActivity screen = Robolectric.buildActivity(SodaWebActivity.class, intent).setup().get();
        FusionWebView webView = screen.getWebView();
        assertEquals(screen, webView.getUpdateUIHandler());

        Object bridge = shadowOf(webView).getJavascriptInterface(FusionWebView.BRIDGE_NAME);
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "FKOfflinePkgModule", "clearPkg", "{\"pkgKey\":\"home\"}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("window.onFusionCallback && window.onFusionCallback(\"cb1\");",
            shadowOf(webView).getLastEvaluatedJavascript());
    }
}
