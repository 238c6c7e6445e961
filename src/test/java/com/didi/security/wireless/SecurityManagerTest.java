package com.didi.security.wireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.didi.security.wireless.adapter.ISecurityInfo;
import com.didi.security.wireless.adapter.SecurityWrapper;
import com.didi.security.wireless.env.clipboard.ClipboardMonitor;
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
        SecurityWrapper.doInit(app, new ISecurityInfo() {
            @Override
            public String getPhone() {
                return "5512345678";
            }

            @Override
            public String getTicket() {
                return "t-1";
            }

            @Override
            public String getUid() {
                return "77";
            }

            @Override
            public void onInit(int code) {
            }
        });
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        Event reported = null;
        // the monitors start a few seconds after the SDK
        for (int i = 0; i < 40 && reported == null; i++) {
            clipboard.setPrimaryClip(ClipData.newPlainText("code", "1234" + i));
            Thread.sleep(200);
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
