/*
 * Holds the context, page host and map fragment passed to attach, and forwards map queries and
 * release to that fragment. Every map method dereferences mapFragment, so attach must run before
 * any of them. The nested adapter reports map readiness through its owning instance.
 */
package com.didi.soda.customer.app;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;

public class BusinessContext {

    /**
     * Built during field initialisation, before attach, so it holds this instance but must not
     * query the map until attach has run.
     */
    public MapFlowViewAdapter mapFlowViewAdapter = new MapFlowViewAdapter(this);

    public PageHost pageHost;

    public Context context;

    public MapFragment mapFragment;

    public MapView createMapView(OnMapReadyCallBack mapReadyCallBack) {
        return mapFragment.createMapView(mapReadyCallBack, true);
    }

    public void attach(Context context, PageHost pageHost, MapFragment mapFragment) {
        this.context = context;
        this.pageHost = pageHost;
        this.mapFragment = mapFragment;
    }

    public Context getContext() {
        return this.context;
    }

    public Map getMap() {
        return mapFragment.getMap();
    }

    public MapFlowViewAdapter getMapFlowViewAdapter() {
        return this.mapFlowViewAdapter;
    }

    public MapView getMapView() {
        return mapFragment.getMapView();
    }

    public PageHost getPageHost() {
        return this.pageHost;
    }

    /**
     * Delegates to the fragment; used by MapFlowViewAdapter.isMapReady.
     */
    public boolean isMapReady2() {
        return mapFragment.isMapReady();
    }

    public void release() {
        mapFragment.release();
    }

    public static class MapFlowViewAdapter {

        private BusinessContext mBusinessContext;

        public MapFlowViewAdapter(BusinessContext businessContext) {
            this.mBusinessContext = businessContext;
        }

        /**
         * Returns false when constructed without an owner; otherwise reports the fragment's
         * readiness.
         */
        public boolean isMapReady() {
            if (mBusinessContext != null) {
                return mBusinessContext.isMapReady2();
            }
            return false;
        }

    }

}
