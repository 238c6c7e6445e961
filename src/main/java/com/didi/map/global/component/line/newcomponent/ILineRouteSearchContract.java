/*
 * Declares a component that also acts as a route search callback, and lets callers register a
 * listener that receives the resulting RoutePlanRes.
 */
package com.didi.map.global.component.line.newcomponent;

import com.didi.map.global.component.line.data.RouteLineDatePresenter;
import com.didi.map.sdk.component.IComponent;
import com.didi.map.sdk.proto.driver_gl.RoutePlanRes;

public interface ILineRouteSearchContract extends RouteLineDatePresenter.RouteSearchCallBack, IComponent {


    /**
     * 设置路线规划的回调
     */
    void setRouteSearchListener(RouteSearchListener listener);

    interface RouteSearchListener {
        /**
         * 请求返回结果后的回调
         */
        void onGetRouteResult(RoutePlanRes routePlanRes);
    }

}
