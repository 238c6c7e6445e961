/*
 * Makes an activity's status bar transparent with content drawn beneath it, and switches the bar
 * between the light and dark icon styles by editing the decor view's system UI flags. immerse
 * prepares the window first and then, when given a non-null flag, hands that flag to
 * setLightStatusBar.
 */
package com.didichuxing.comp.telecom.biz.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    public static void setLightStatusBar(Activity activity, boolean lightStatus) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The flags are read, changed and written back so that bits set elsewhere, such as
        // LAYOUT_FULLSCREEN from immerse, survive.
        int systemUiVisibility = decorView.getSystemUiVisibility();
        if (lightStatus) {
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    public static void immerse(Activity activity, Boolean dark) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // ORing into the current flags keeps any earlier style; a null dark leaves the icon style
        // as it was.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        if (dark != null) {
            setLightStatusBar(activity, dark);
        }
    }

}
