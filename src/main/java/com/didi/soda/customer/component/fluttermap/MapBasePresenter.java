/*
 * Logic half of a map shown inside a Flutter page: it takes the page's plugin calls (action
 * names end with the page id), sends it events through its action handler, and knows when it
 * has been destroyed, so late calls are dropped.
 */
package com.didi.soda.customer.component.fluttermap;

import com.didi.app.nova.skeleton.mvp.IPresenter;
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener;

import java.util.Map;

public abstract class MapBasePresenter<V extends CustomerMapView<?>> extends IPresenter<V> {

    private boolean destroyed;

    private UniMapActionHandler uniMapActionHandler;

    public UniMapActionHandler getUniMapActionHandler() {
        return uniMapActionHandler;
    }

    public void setUniMapActionHandler(UniMapActionHandler uniMapActionHandler) {
        this.uniMapActionHandler = uniMapActionHandler;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Not destroyed, and its page is live. */
    public boolean isActive() {
        return !destroyed && getScopeContext() != null && getScopeContext().getLiveHandler().isActive();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public void callPlugin(String pageId, String action, Map<String, Object> params,
                           OnPluginResultListener resultListener) {
    }
}
