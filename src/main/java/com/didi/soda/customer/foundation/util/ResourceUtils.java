/*
 * Reads the app's resources (dimensions in pixels, colours, strings, icon-font glyphs) through the
 * application context, or through a given context. Callers name the same lookups several ways.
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

    public static int getDimen(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimenPx(int id) {
        return getDimensionPixelSize(id);
    }

    /** The dimension in pixels, as the given context's resources have it. */
    public static int getDimenPx(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getDimenPixels(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimenPixelSize(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimenSize(int id) {
        return getDimensionPixelSize(id);
    }

    public static int dimenToPx(int id) {
        return getDimensionPixelSize(id);
    }

    public static int dimenPx(int id) {
        return getDimensionPixelSize(id);
    }

    public static int dimenPixel(int id) {
        return getDimensionPixelSize(id);
    }

    public static int dimen(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimension(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimensionPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getDimensionWithContext(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(GlobalContext.getContext(), id);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static int getColorWithContext(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static int getColorRes(int id) {
        return getColor(id);
    }

    public static int colorOf(int id) {
        return getColor(id);
    }

    public static int getColorValue(int id) {
        return getColor(id);
    }

    public static String getString(int id) {
        return res().getString(id);
    }

    public static String getString(int id, Object... args) {
        return res().getString(id, args);
    }

    public static String getStringFormat(int id, Object... args) {
        return res().getString(id, args);
    }

    public static String formatString(int id, Object... args) {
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
