/*
 * What the app tells the font kit, through its IFontConfig service provider: the context to load
 * fonts with, the CSS and weight rules for web pages, and where the app's fonts apply (native
 * views, Flutter, web pages).
 */
package com.didiglobal.font.iface;

import android.content.Context;

public interface IFontConfig {

    Context getContext();

    String getCssConfig();

    String getWeightRule();

    boolean isH5Support();

    boolean isFlutterSupport();

    boolean isSupport();

    boolean isH5Support(String url);
}
