/*
 * Marks where a scheme was opened from before it is dispatched: appendParam adds from=<value>
 * (1: a push message) to the scheme's query, unless the scheme already carries a from.
 */
package com.didi.soda.customer.biz.appsflyer;

import android.net.Uri;
import android.text.TextUtils;

public final class AppsFlyerUtil {

    private AppsFlyerUtil() {
    }

    public static String appendParam(String scheme, String from) {
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(from)) {
            return scheme;
        }
        Uri uri = Uri.parse(scheme);
        if (uri.isOpaque() || uri.getQueryParameter("from") != null) {
            return scheme;
        }
        return uri.buildUpon().appendQueryParameter("from", from).build().toString();
    }
}
