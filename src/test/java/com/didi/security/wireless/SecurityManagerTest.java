/*
 * Sets sign-in values in the uni-network common config and starts the security SDK through its
 * security ability. It then keeps changing the clipboard until Omega has recorded a risk event of
 * kind clipboard_update. The test requires that event to carry the configured uid.
 */
package com.didi.security.wireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.didi.flutter.uni_network.UniNetworkPlugin;
import com.didi.flutter.uni_network.network.config.UniNetSecurityAbility;
import com.didi.flutter.uni_network.network.config.UniNetworkFlutterConfigHelper;
import com.didi.security.wireless.adapter.SecurityWrapper;
import com.didi.security.wireless.env.clipboard.ClipboardMonitor;
import com.didi.unifoundation.core.uni_foundation_core_manager.init.UniCommonConfigModel;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityManagerTest {

    @Test
    public void onceStartedAClipboardChangeIsReportedAsARiskEventOfTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as in a new process: a monitor started for an earlier test's Application starts again
        ClipboardMonitor.getInstance().init.set(false);
        // the app's own sign-in values, as the uni-foundation init keeps them, through its own security start
        UniCommonConfigModel common = new UniCommonConfigModel();
        // These are the values the security start reads; only uid is checked in the reported
        // event.
        common.phone = "5512345678";
        common.token = "t-1";
        common.uid = "77";
        UniNetworkFlutterConfigHelper.getInstance().setCommonConfigModel(common);
        UniNetworkPlugin.sContext = app;
        UniNetSecurityAbility.init();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        Event reported = null;
        // the monitors start a few seconds after the SDK
        for (int i = 0; i < 40 && reported == null; i++) {
            // Up to 40 rounds of 200 ms, about eight seconds, stopping once an event is found;
            // each round sets a different text, so every round is a real clipboard change.
            clipboard.setPrimaryClip(ClipData.newPlainText("code", "1234" + i));
            Thread.sleep(200);
            // A matching event needs the wrapper's event id and the clipboard_update kind.
            for (Event event : Omega.getEvents()) {
                if (SecurityWrapper.EVENT_ID.equals(event.getEventId()) && "clipboard_update".equals(event.getAttr("event"))) {
                    reported = event;
                }
            }
        }
        assertNotNull(reported);
        assertEquals("77", reported.getAttr("uid"));
    }
}
