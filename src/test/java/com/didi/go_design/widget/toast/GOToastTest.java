package com.didi.go_design.widget.toast;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.didi.go_design.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GOToastTest {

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

    private static String lastToastText(Activity activity) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View toast = views.get(views.size() - 1);
        return ((TextView) toast.findViewById(R.id.go_toast_text)).getText().toString();
    }
}
