/*
 * A route provider that answers a RouteLineRequest either from the shared line cache or through a
 * network route search, and delivers a RouteResult through the callback. calculateRoute validates
 * the request, converts the start and end points, checks the cache when it is enabled, and
 * otherwise builds a RouteSearchParam from login, country, travel mode and waypoint data before
 * starting an asynchronous search. The search callback ignores results once the route is canceled,
 * caches responses that contain route geometry, delivers the converted result, and then logs a
 * one-line summary.
 */
package com.didi.soda.customer.map;

import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.map.global.component.line.data.RouteResultCallback;
import com.didi.map.global.component.line.data.cache.LineCacheInstance;
import com.didi.map.global.component.line.data.route.BaseRoute;
import com.didi.map.sdk.proto.driver_gl.DoublePoint;
import com.didi.map.sdk.proto.driver_gl.OidPidPair;
import com.didi.map.sdk.proto.driver_gl.RoutePlanRes;
import com.didi.map.sdk.proto.driver_gl.TravelMode;
import com.didi.soda.customer.foundation.log.util.LogErrorHelper;
import com.didi.soda.customer.foundation.util.LocationUtil;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didichuxing.routesearchsdk.CallFrom;
import com.didichuxing.routesearchsdk.IRouteSearchCallback;
import com.didichuxing.routesearchsdk.RouteSearchApiFactory;
import com.didichuxing.routesearchsdk.RouteSearchParam;

import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;
import routeconfig.RouteHostProvider;
import routedata.RouteLineRequest;
import routedata.RouteResult;

public class NormalRoute extends BaseRoute<RouteLineRequest> {

    public static final String TAG = "NormalRoute";

    @Override
    public void calculateRoute(final RouteLineRequest finalRouteLineRequest, final RouteResultCallback resultCallback) {
        // When checkParams from BaseRoute rejects the request, this returns without calling the
        // callback.
        if (!checkParams(finalRouteLineRequest, resultCallback)) {
            return;
        }

        DoublePoint start = toDoublePoint(finalRouteLineRequest.getStartPoint());
        DoublePoint end = toDoublePoint(finalRouteLineRequest.getEndPoint());

        // If either endpoint cannot be converted, only a debug line is logged and the callback is
        // never invoked.
        if (null == start) {
            AppLogger.debug(TAG, "start is null");
            return;
        }

        if (null == end) {
            AppLogger.debug(TAG, "end is null");
            return;
        }

        // 如果使用缓存，从缓存中取出路线规划数据，然后返回
        if (isCacheEnabled()) {
            // The cache is looked up by the request itself. On a hit, the method returns without
            // searching, even when there is no callback to receive the result.
            RoutePlanRes responseData = LineCacheInstance.getInstance().getRouteCache(finalRouteLineRequest);
            if (responseData != null) {
                if (resultCallback != null) {
                    AppLogger.debug(TAG, "获取缓存路线数据--》" + responseData.msg);
                    RouteResult r = toRouteResult(responseData);
                    resultCallback.onGetRouteResult(r);
                }
                return;
            }
        }

        // The search is made for the global business type and authenticated with the current login
        // token.
        RouteSearchParam.Builder builder = new RouteSearchParam.Builder(RouteSearchParam.BizType.GLOBAL, start,
                end, LoginUtil.getToken());

        // The same 392 appears as the prefix of the summary log line written in the search
        // callback.
        builder.setProductId(String.valueOf(392));
        builder.setPhoneNum(LoginUtil.getPhone());
        List<OidPidPair> oidPidPairList = new ArrayList<>();
        // A missing order id is sent as an empty string and paired with the logged-in user's uid.
        String oid = TextUtils.isEmpty(finalRouteLineRequest.getOrderId()) ? "" : finalRouteLineRequest.getOrderId();
        String pid = LoginUtil.getUid();
        oidPidPairList.add(new OidPidPair(oid, pid));
        builder.setOidPidPairsList(oidPidPairList);
        builder.setBizGroup(finalRouteLineRequest.getBizGroup());
        String countryId = LocationUtil.getCountryCode();
        builder.setCountryId(countryId);
        // Falls back to DRIVING when the request does not specify a travel mode.
        if (finalRouteLineRequest.getTravelMode() != null) {
            builder.setTravelMode(finalRouteLineRequest.getTravelMode());
        } else {
            builder.setTravelMode(TravelMode.DRIVING);
        }

        builder.setOdPoints(toOdPoints(finalRouteLineRequest.getOdPoints()));
        final CallFrom callFrom = finalRouteLineRequest.getCallFrom();
        builder.setCaller(callFrom);
        RouteSearchParam routeSearchParam;
        // If the parameters fail to build, the error is logged and the method returns; the
        // callback is not invoked.
        try {
            routeSearchParam = builder.build();
        } catch (Exception e) {
            AppLogger.debug(TAG, "routeplan param build error\n" + e);
            return;
        }
        // A new search client is created for each call, using the host that RouteHostProvider
        // supplies for this context.
        RouteSearchApiFactory.createRouteSearch(getContext(),
                RouteHostProvider.getHost(getContext()))
                .calculateRoute(routeSearchParam,
                new IRouteSearchCallback() {

                    @Override
                    public void onBeginToSearch() {

                    }

                    @Override
                    public void onFinishToSearch(RoutePlanRes res, String s) {
                        // 取消
                        if (isCanceled()) {
                            return;
                        }

                        // 缓存
                        if (res != null && !CollectionUtil.isEmpty(res.routeGeos)) {
                            LineCacheInstance.NormalLineCache c = new LineCacheInstance.NormalLineCache(finalRouteLineRequest, res);
                            LineCacheInstance.getInstance().addRouteCache(c);
                        }

                        // The callback is invoked even when res is null or has no routes, so
                        // callers are also told about searches that found nothing.
                        if (resultCallback != null) {
                            RouteResult r = toRouteResult(res);
                            resultCallback.onGetRouteResult(r);
                        }

                        if (res != null) {
                            try {
                                // Writes a line such as "392-<callFrom>-<start LatLng>-<end
                                // LatLng>-<ret>". Any exception while building it, such as one
                                // from a null res.ret, is passed to LogErrorHelper so that it does
                                // not escape the callback.
                                AppLogger.info(TAG, new StringBuilder()
                                        .append("392-")
                                        .append(callFrom == null ? "" : callFrom.toString())
                                        .append("-")
                                        .append(start == null ? null : new LatLng(start.lat.floatValue(),
                                                start.lng.floatValue()))
                                        .append("-")
                                        .append(end == null ? null : new LatLng(end.lat.floatValue(),
                                                end.lng.floatValue()))
                                        .append("-")
                                        .append(res.ret.toString())
                                        .toString());
                            } catch (Exception e) {
                                LogErrorHelper.INSTANCE.logException(TAG, e);
                            }
                        }

                    }
                });
    }
}
