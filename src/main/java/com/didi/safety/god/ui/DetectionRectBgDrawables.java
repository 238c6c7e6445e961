/*
 * Sets view backgrounds from drawable resources. Below API 26 this goes through a static
 * SparseArray cache that hands the same Drawable instance to every view using a given resId.
 * clearDrawables drops that cache on those versions; from API 26 setBg uses setBackgroundResource
 * and does not touch the cache.
 */
package com.didi.safety.god.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * 设置背景 drawable，8.0 以下按资源 id 缓存 drawable 以便复用
 */
public class DetectionRectBgDrawables {

    @NonNull
    public static Drawable getDrawable2(Context context, @DrawableRes int resId) {
        // The cache is created lazily, so it is rebuilt after clearDrawables sets it to null.
        if (drawableCache == null) {
            drawableCache = new SparseArray<>();
        }
        Drawable result = drawableCache.get(resId);
        if (result == null) {
            result = context.getResources().getDrawable(resId);
            drawableCache.put(resId, result);
        }
        return result;
    }

    /**
     * From API 26 this returns early, so any cache filled by a direct getDrawable2 call is kept.
     */
    public static void clearDrawables() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        if (drawableCache != null) {
            drawableCache.clear();
            drawableCache = null;
        }
    }

    public static void setBg(@NonNull View view, @DrawableRes int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setBackgroundResource(resId);
        } else {
            view.setBackgroundDrawable(getDrawable2(view.getContext(), resId));
        }
    }

    public static SparseArray<Drawable> drawableCache;

}
