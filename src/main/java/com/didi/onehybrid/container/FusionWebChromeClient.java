package com.didi.onehybrid.container;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The container's WebChromeClient: passes the page title to the screen as the "web_title" UI
 * update.
 */
public class FusionWebChromeClient extends WebChromeClient {

    protected final HybridableContainer mContainer;

    public FusionWebChromeClient(HybridableContainer container) {
        mContainer = container;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        UpdateUIHandler handler = mContainer.getUpdateUIHandler();
        if (handler != null) {
            handler.updateUI("web_title", title);
        }
    }
}
