/*
 * Turns the rich text that the server sends (HTML-style markup: <font color>, <b>, <i>, <br>,
 * entities) into a styled CharSequence; plain text comes back as it is.
 */
package com.didi.soda.customer.widget.text;

import android.text.Html;
import android.text.TextUtils;

public final class RichTextParser {

    private RichTextParser() {
    }

    public static CharSequence parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (text.indexOf('<') < 0 && text.indexOf('&') < 0) {
            return text;
        }
        return trimTrailingNewlines(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }

    public static CharSequence parseRichText(String text) {
        return parse(text);
    }

    private static CharSequence trimTrailingNewlines(CharSequence s) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == '\n') {
            end--;
        }
        return s.subSequence(0, end);
    }
}
