/*
 * Text tools the screens share: the app's font weights as typefaces, applied to text views, and
 * the device's push instance id.
 */
package com.didi.soda.customer.service;

import android.graphics.Typeface;
import android.widget.TextView;

public interface IToolsService {

    enum FontType { LIGHT, NORMAL, MEDIUM, BOLD, EXTRA_BOLD }

    Typeface getTypeface(FontType type);

    void setTypeface(TextView view, FontType type);

    void setFontType(TextView view, FontType type);

    void setFont(TextView view, FontType type);

    String getGoogleInstanceId();
}
