/*
 * The passport's base URL: the default host, or a custom one while a flow asks for it.
 */
package com.didi.unifylogin.base.net;

public final class LoginUrlProvider {

    private static final String DEFAULT_BASE_URL = "https://account.example";

    private static volatile boolean sUseCustomBaseUrl;
    private static volatile String sCustomBaseUrl;

    private LoginUrlProvider() {
    }

    public static void setUseCustomBaseUrl(boolean use) {
        sUseCustomBaseUrl = use;
    }

    public static void setCustomBaseUrl(String baseUrl) {
        sCustomBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        String custom = sCustomBaseUrl;
        return sUseCustomBaseUrl && custom != null && !custom.isEmpty() ? custom : DEFAULT_BASE_URL;
    }
}
