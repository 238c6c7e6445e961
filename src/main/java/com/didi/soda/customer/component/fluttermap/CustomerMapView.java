/*
 * View half of a map shown inside a Flutter page: a SodaMapView filling the component's
 * container, with best views over it.
 */
package com.didi.soda.customer.component.fluttermap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.app.nova.skeleton.mvp.IView;
import com.didi.common.map.BestViewer;
import com.didi.common.map.model.LatLng;
import com.didi.soda.customer.widget.map.SodaMapView;

import bestview.BestViewModel;

public abstract class CustomerMapView<P extends MapBasePresenter<?>> extends IView<P> {

    protected SodaMapView mSodaMapView;

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        mSodaMapView = new SodaMapView(getContext());
        return mSodaMapView;
    }

    /**
     * A null model leaves the camera where it is; the listener is told either way.
     */
    public void centerBestView(BestViewModel model, BestViewer.IBestViewListener listener) {
        if (model == null || mSodaMapView == null) {
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        mSodaMapView.centerBestView(model, listener);
    }

    public int getMapType() {
        return mSodaMapView != null ? mSodaMapView.getMapType() : 0;
    }

    public LatLng getMapCenterLatLng() {
        return mSodaMapView != null ? mSodaMapView.getMapCenterLatLng() : new LatLng(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSodaMapView != null) {
            mSodaMapView.onDestroy();
        }
    }
}
