/*
 * Reads the app's resources (dimensions in pixels, colours, strings, icon-font glyphs) through the
 * application context, or through a given context.
 */
package com.didi.soda.customer.foundation.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.didi.soda.customer.app.GlobalContext;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    private static Resources res() {
        return GlobalContext.getContext().getResources();
    }

    public static int getDimensionPixelSize(int id) {
        return res().getDimensionPixelSize(id);
    }

    public static int getDimensionPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(GlobalContext.getContext(), id);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static String getString(int id) {
        return res().getString(id);
    }

    public static String getString(int id, Object... args) {
        return res().getString(id, args);
    }

    /** The glyph of an icon-font icon named by its string resource (go_icon_...), else the name. */
    public static String getIconText(Context context, String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return "";
        }
        int id = context.getResources().getIdentifier(iconName, "string", context.getPackageName());
        return id == 0 ? iconName : context.getString(id);
    }
}
