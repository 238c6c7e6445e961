/*
 * Declares the map page's view and presenter base types. The view must fit the camera to a best
 * view, draw or move a circle, overlay a centered top view, supply page parameters and report the
 * map type, while the presenter adds nothing beyond AbstractUniPresenter.
 */
package com.didi.soda.customer.map.unipage;

import android.view.View;

import com.didi.common.map.BestViewer;
import com.didi.soda.customer.flutter.unipage.AbstractUniPresenter;
import com.didi.soda.customer.flutter.unipage.AbstractUniView;

import bestview.BestViewConfig;
import circle.CircleOptions;

public interface Contract {

    abstract class AbstractMapUniView<P extends AbstractUniPresenter<?>> extends AbstractUniView<P> {

        public abstract void centerBestView(BestViewConfig bestViewConfig, BestViewer.IBestViewListener callback);

        public abstract void drawCircle(Double centerX, Double centerY, CircleOptions circleOptions);

        public abstract void setTopView(View topView);

        public abstract MapUniView.MapUniPageParam buildMapUniPageParam();

        public abstract int getMapType();

    }

    abstract class AbstractMapUniPresenter<V extends AbstractUniView<?>> extends AbstractUniPresenter<V> {

    }


}
