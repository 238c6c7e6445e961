package com.didi.onehybrid.container;

import android.app.Activity;

/**
 * What a bridge module sees of the page it serves: the activity, the web view and the handler
 * for UI requests (null when the screen takes none).
 */
public interface HybridableContainer {

    Activity getActivity();

    FusionWebView getWebView();

    UpdateUIHandler getUpdateUIHandler();
}
