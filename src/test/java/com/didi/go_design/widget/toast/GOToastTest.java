package com.didi.go_design.widget.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.didi.go_design.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GOToastTest {

    /** The controller keeps its toast across cases: let it time out here so the next case starts with none. */
    @After
    public void letTheLastToastTimeOut() {
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    /** A toast shows over the top screen; one shown while the last screen's toast was still up as that screen finished shows its own text. */
    @Test
    public void aToastShowsItsTextOverTheTopScreenAfterTheLastScreenFinished() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        GOToast.INSTANCE.showToast(GOToastConstant.ToastType.DEFAULT, "Call ended", null, null, 3000L, null);
        assertEquals("Call ended", lastToastText(first));

        first.finish();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        GOToast.INSTANCE.showToast(GOToastConstant.ToastType.DEFAULT, "Network is weak", null, null, 3000L, null);
        assertEquals("Network is weak", lastToastText(second));
    }

    /** A toast shown while the last one is still shrinking away goes away on time too, instead of staying on screen. */
    @Test
    public void aToastShownWhileTheLastOneHidesStillGoesAway() {
        // Animation frames follow the clock, as on a device, so A's 300 ms hide animation is still running when B comes.
        ShadowChoreographer.setPaused(true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        GOToast.INSTANCE.showToast(GOToastConstant.ToastType.DEFAULT, "A", null, null, 1000L, null);
        runFrames(1000);
        GOToast.INSTANCE.showToast(GOToastConstant.ToastType.DEFAULT, "B", null, null, 1000L, null);
        View toastB = toastViews(screen).get(toastViews(screen).size() - 1);
        assertEquals("B", lastToastText(screen));

        runFrames(2000);
        assertFalse(toastViews(screen).contains(toastB));
    }

    private static void runFrames(long ms) {
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static List<View> toastViews(Activity activity) {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private static String lastToastText(Activity activity) {
        List<View> views = toastViews(activity);
        View toast = views.get(views.size() - 1);
        return ((TextView) toast.findViewById(R.id.go_toast_text)).getText().toString();
    }
}
