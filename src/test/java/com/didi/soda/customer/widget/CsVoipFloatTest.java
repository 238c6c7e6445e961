/*
 * Calls the hybrid web view's JavaScript bridge through reflection, the way page script would, and
 * checks the callback script the bridge evaluates back into the page. It first checks the VoIP
 * ability, then opens the VoIP page. Finally it checks the native side effects: a float window
 * under a fixed tag and a started hybrid activity.
 */
package com.didi.soda.customer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.didi.onefloat.OneFloat;
import com.didi.onehybrid.container.FusionWebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CsVoipFloatTest {

    /** The customer-service page asks for a VoIP call: the float window shows and the call page opens. */
    @Test
    public void pageOpensTheVoipCallWithItsFloatWindow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FusionWebView webView = new FusionWebView(activity);
        // Fetches the object that the web view registered as its JavaScript interface under the
        // bridge name.
        Object bridge = shadowOf(webView).getJavascriptInterface(FusionWebView.BRIDGE_NAME);
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class);
        // Makes the reflective call work even if the bridge class itself is not public.
        invoke.setAccessible(true);

        // The arguments are the module name, method name, JSON parameters and callback id.
        invoke.invoke(bridge, "GlobalFloatingWindowModule", "checkVoipAbility", "{}", "cb1");
        // Drains the main looper so the bridge's callback script has been evaluated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.onFusionCallback && window.onFusionCallback(\"cb1\",{\"status\":1});",
            shadowOf(webView).getLastEvaluatedJavascript());

        invoke.invoke(bridge, "GlobalFloatingWindowModule", "openVoipPage", "{\"url\":\"https://help.example/voip\"}", "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.onFusionCallback && window.onFusionCallback(\"cb2\",{\"errno\":0});",
            shadowOf(webView).getLastEvaluatedJavascript());
        // A non-null control means the float window was created under this tag.
        assertNotNull(OneFloat.control("one_float_web"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CsVoipH5FloatGlobalHybridActivity.class.getName(), next.getComponent().getClassName());
    }
}
