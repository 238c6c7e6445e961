package com.didi.onehybrid.container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FusionWebViewTest {

    /** A page's bridge call reaches the offline-package module, which asks the screen and answers the page. */
    @Test
    public void pageCallReachesTheOfflinePackageModule() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FusionWebView webView = new FusionWebView(activity);
        List<Object[]> updates = new ArrayList<>();
        webView.setUpdateUIHandler((target, value) -> updates.add(new Object[]{target, value}));

        Object bridge = shadowOf(webView).getJavascriptInterface(FusionWebView.BRIDGE_NAME);
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "FKOfflinePkgModule", "clearPkg", "{\"pkgKey\":\"home\"}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, updates.size());
        assertEquals("delete_offline_pkg", updates.get(0)[0]);
        assertArrayEquals(new Object[]{"home"}, (Object[]) updates.get(0)[1]);
        assertEquals("window.onFusionCallback && window.onFusionCallback(\"cb1\");",
            shadowOf(webView).getLastEvaluatedJavascript());
    }
}
