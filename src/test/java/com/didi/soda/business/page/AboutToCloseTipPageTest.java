/*
 * Sends a closing-soon deep link into the main screen as its launch intent and checks the tip page
 * it pushes over the root page. The test reads the decoded description, taps the close icon, and
 * then checks three things: the root page is back on top, the tip is destroyed, and the newest
 * analytics event is the close-tap event.
 */
package com.didi.soda.business.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didichuxing.omega.sdk.Omega;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutToCloseTipPageTest {

    @Test
    public void closingSoonLinkShowsTheTipAndItsCloseIconGoesBack() {
        // The closing-soon link as it reaches the app: the main screen dispatches it over its root page.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://businessAboutToCloseTipPage"
                + "?title=Closing%20soon&desc=This%20store%20closes%20in%2015%20min&shopid=s77"));
        // The link is the activity's starting intent, so setup runs the create, start and resume
        // steps with the link already in place.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Page root = main.getPageInstrument().getRootPage();
        // Idling the main looper runs the posted page transition; until then the tip page is not
        // yet on top.
        shadowOf(Looper.getMainLooper()).idle();

        // If any other page is on top, this cast throws, and the test fails there.
        AboutToCloseTipPage tip = (AboutToCloseTipPage) main.getPageInstrument().getTopPage();
        // The description arrives percent-encoded in the query and must show decoded, so each %20
        // becomes a space.
        assertEquals("This store closes in 15 min",
                ((TextView) tip.getView().findViewById(R.id.tv_tip_desc)).getText().toString());

        tip.getView().findViewById(R.id.customer_gic_close).performClick();
        // The close tap only posts the back navigation, so the looper is idled again before the
        // stack is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(root, main.getPageInstrument().getTopPage());
        assertTrue(tip.isDestroyed());
        // Only the newest recorded event is compared, so events logged earlier in the run do not
        // affect this check.
        assertEquals("sailing_c_x_shop_close_tip_ck", Omega.getEvents().get(Omega.getEvents().size() - 1).getEventId());
    }
}
