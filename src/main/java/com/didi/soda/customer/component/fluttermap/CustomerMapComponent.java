/*
 * A map inside a Flutter page: the map view and its presenter in the page's map container. The
 * page hands it the Flutter side's plugin calls.
 */
package com.didi.soda.customer.component.fluttermap;

import android.view.ViewGroup;

import com.didi.app.nova.skeleton.mvp.MvpComponent;
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener;

import java.util.Map;

public abstract class CustomerMapComponent<V extends CustomerMapView<?>, P extends MapBasePresenter<?>>
        extends MvpComponent<V, P> {

    private UniMapActionHandler uniMapActionHandler;

    public CustomerMapComponent(ViewGroup container) {
        super(container);
    }

    /** The page's channel to its Flutter side; the presenter gets it when it is created. */
    public void setUniMapActionHandler(UniMapActionHandler handler) {
        uniMapActionHandler = handler;
        if (getPresenter() != null) {
            getPresenter().setUniMapActionHandler(handler);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getPresenter().setUniMapActionHandler(uniMapActionHandler);
    }

    /** Calls before the presenter exists are dropped. */
    public void callPlugin(String pageId, String action, Map<String, Object> params,
                           OnPluginResultListener resultListener) {
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.callPlugin(pageId, action, params, resultListener);
        }
    }
}
