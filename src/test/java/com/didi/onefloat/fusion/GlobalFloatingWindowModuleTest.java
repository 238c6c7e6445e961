/*
 * Follows a help page's voice call through two bridge calls. "openVoipPage" from the help page
 * starts the call page with the given URL. "updateFloatingWindow" from the call page then shows
 * the shared floating window with the call's status. The floating controller is looked up under
 * "one_float_web" before the second call, so the test can check the window stays hidden until a
 * status arrives.
 */
package com.didi.onefloat.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.didi.onefloat.OneFloat;
import com.didi.onefloat.ability.IFloatController;
import com.didi.soda.customer.R;
import com.didi.soda.customer.h5.CustomerWebActivity;
import com.didi.soda.customer.widget.CsVoipH5FloatGlobalHybridActivity;
import com.didi.soda.web.config.WebConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GlobalFloatingWindowModuleTest {

    @Test
    public void theFloatingWindowShowsTheCallingStatusOnceTheCallPageReportsConnecting() {
        WebConfig help = new WebConfig();
        help.url = "https://help.example/cs";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerWebActivity.class)
                .putExtra(WebConfig.KEY, help);
        // The WebConfig travels as a parcelable extra under WebConfig.KEY. setup() takes the
        // activity through create, start and resume, so its web view and bridge exist before the
        // call.
        CustomerWebActivity helpPage = Robolectric.buildActivity(CustomerWebActivity.class, intent).setup().get();

        helpPage.getWebView().getJavascriptBridge().invoke("GlobalFloatingWindowModule", "openVoipPage",
                "{\"url\":\"https://help.example/voip\"}", "1");
        // The bridge call is handled through the main looper, and idling it lets the page record
        // the start of the call page.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(helpPage).getNextStartedActivity();
        assertEquals(CsVoipH5FloatGlobalHybridActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://help.example/voip", ((WebConfig) started.getParcelableExtra(WebConfig.KEY)).url);
        IFloatController floating = OneFloat.control("one_float_web");
        // Starting the call page alone does not show the window.
        assertFalse(floating.isShown());

        CsVoipH5FloatGlobalHybridActivity callPage =
                Robolectric.buildActivity(CsVoipH5FloatGlobalHybridActivity.class, started).setup().get();
        // Per the assertions below, status 1 is the value that shows the window with the
        // "Calling…" text.
        callPage.getWebView().getJavascriptBridge().invoke("GlobalFloatingWindowModule", "updateFloatingWindow",
                "{\"status\":1}", "2");
        // Runs the posted handling of the status update before the window is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(floating.isShown());
        TextView status = floating.getFloatView().findViewById(R.id.rider_tv_voip_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Calling…", status.getText().toString());
    }
}
