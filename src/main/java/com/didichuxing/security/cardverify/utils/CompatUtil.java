/*
 * Makes a view draw under the system bars by giving it a transparent status bar and padding it
 * from the bars whenever window insets arrive. compatAndroid15 installs the listener, and each
 * insets pass calls applyWindowInsetsPadding.
 */
package com.didichuxing.security.cardverify.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;

public class CompatUtil {

    public static WindowInsetsCompat applyWindowInsetsPadding(View rootView, View view,
            WindowInsetsCompat windowInsets) {
        Insets inset = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());

        int statusHeight = inset.top;
        // Negative insets are clamped to zero so the padding is never negative.
        statusHeight = statusHeight < 0 ? 0 : statusHeight;

        // 原始布局设置的 Padding 值
        int bottomInset = rootView.getPaddingBottom();
        // Below API 35, the root view's current bottom padding is kept. From API 35, the
        // navigation bar height replaces it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            bottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            bottomInset = bottomInset < 0 ? 0 : bottomInset;
        }

        // 将状态栏和底部导航栏高度设置到 view上。
        view.setPadding(0, statusHeight, 0, bottomInset);

        // The insets are returned unchanged rather than consumed.
        return windowInsets;
    }

    public static void compatAndroid15(Activity activity, View view) {
        StatusBarLightingCompat.setStatusBarBgLightning(activity, true, Color.TRANSPARENT);
        // The same view is passed as both arguments. Its left and right padding are zeroed on
        // every insets pass.
        ViewCompat.setOnApplyWindowInsetsListener(view,
                (v, windowInsets) -> applyWindowInsetsPadding(view, v, windowInsets));
    }
}
