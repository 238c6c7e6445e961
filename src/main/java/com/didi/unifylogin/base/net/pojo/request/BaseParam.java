/*
 * What every login request sends: the flow's scene number, the app's language and version and
 * the platform. Subclasses add their own fields.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

public class BaseParam implements Serializable {

    @SerializedName("scene")
    public int scene;

    @SerializedName("lang")
    protected String lang;

    @SerializedName("appversion")
    public String appVersion;

    @SerializedName("os")
    public String os = "android";

    public BaseParam(Context context, int sceneNum) {
        scene = sceneNum;
        lang = Locale.getDefault().toLanguageTag();
        if (context != null) {
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception ignored) {
                // an app that cannot read its own package info sends no version
            }
        }
    }
}
