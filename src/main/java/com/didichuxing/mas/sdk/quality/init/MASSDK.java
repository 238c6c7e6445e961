/*
 * The app-quality SDK's entry: an HTTP transaction's figures go out as its tracking event.
 */
package com.didichuxing.mas.sdk.quality.init;

import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

public final class MASSDK {

    public static final String EVENT_HTTP_TRANSACTION = "mas_http_transaction";

    private MASSDK() {
    }

    public static void trackHttpTransactionEvent(Map<String, Object> data) {
        Omega.trackEvent(EVENT_HTTP_TRANSACTION, data);
    }
}
