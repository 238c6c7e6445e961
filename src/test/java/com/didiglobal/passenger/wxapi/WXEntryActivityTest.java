/*
 * Opens WXEntryActivity through its DRouter route, as a caller would, then runs the captured
 * intent through a full activity lifecycle. Leaving the page and coming back must bring up a
 * dialog, and clicking its Done control finishes the page with RESULT_OK. findText walks the
 * dialog's view tree to find that control by its label.
 */
package com.didiglobal.passenger.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * WeChat's business view: without WeChat the page sends nothing and waits; coming back to it asks
 * whether the user finished, and "Done" ends it as done.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null if none does; contentEquals compares against any CharSequence, so styled text still
     * matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void comingBackAsksWhetherTheUserFinished() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // session_id and business_type travel as query parameters of the route; the resulting
        // intent is read from the host's shadow rather than actually launched.
        DRouter.build("99pay://one/wx_entry_activity?session_id=s-1&business_type=wxpayScoreEnable").start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());

        // Building from the captured intent keeps the extras the router put in it, which the
        // sessionId check depends on.
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, started).setup();
        WXEntryActivity page = controller.get();
        assertEquals("s-1", page.sessionId);
        assertFalse(page.isFinishing());

        // Pause, stop, restart, start and resume mimic leaving for another app and returning;
        // idling the looper then runs any posted work that shows the dialog.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View done = findText(dialog.getWindow().getDecorView(), "Done");
        // The "Done" label may not hold the click listener itself, so the loop climbs to the
        // nearest ancestor that does.
        while (!done.hasOnClickListeners()) {
            done = (View) done.getParent();
        }
        done.performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
