package com.didiglobal.pay.rcv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.didiglobal.pay.paysecure.R;
import com.didiglobal.pay.rcv.entity.RCVResultEntity;
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RCVResultActivityTest {

    @Test
    public void resultRouteShowsTheVerdictAndTracksHowItClosed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RCVResultEntity entity = new RCVResultEntity("Verification failed", "Try again later", null,
                new RCVResultEntity.Button("Got it", "close"));
        DRouter.build("99pay://wallet/rcvresult")
                .putExtra("RCVResultEntity", entity)
                .putExtra("currentVerifyType", "PIN_VERIFY")
                .putExtra("domainResponse", new RCVAtoDomainResponse("s-9", "PIN_VERIFY"))
                .start(host);
        // The router's intent is captured instead of launched; building the activity from it
        // carries the extras through.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RCVResultActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<RCVResultActivity> page = Robolectric.buildActivity(RCVResultActivity.class, started).setup();
        assertEquals("Verification failed", ((TextView) page.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Try again later", ((TextView) page.get().findViewById(R.id.tv_desc)).getText().toString());
        page.get().findViewById(R.id.btn_confirm).performClick();
        assertTrue(page.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        // Events are read only after destroy, and the most recent one must be the page's close
        // event, so no other event may be logged between the click and this point.
        page.destroy();

        Event closed = Omega.getEvents().get(Omega.getEvents().size() - 1);
        assertEquals("fin_common_verification_result_page_ex", closed.getEventId());
        // The attribute is "bottom", not the button's label "Got it".
        assertEquals("bottom", closed.getAllAttrs().get("button_name"));
        // The session id comes from the domainResponse extra, not from the result entity.
        assertEquals("s-9", closed.getAllAttrs().get("session_id"));
    }
}
