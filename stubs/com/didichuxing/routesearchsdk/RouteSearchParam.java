/*
 * Stand-in for the route-search SDK (served by no registry): one route search, from a start to an
 * end through the order's points, for a travel mode. build() refuses a search without start, end
 * or token.
 */
package com.didichuxing.routesearchsdk;

import com.didi.map.sdk.proto.driver_gl.DoublePoint;
import com.didi.map.sdk.proto.driver_gl.OidPidPair;
import com.didi.map.sdk.proto.driver_gl.TravelMode;

import java.util.ArrayList;
import java.util.List;

public final class RouteSearchParam {

    public enum BizType {
        GLOBAL
    }

    public final BizType bizType;
    public final DoublePoint start;
    public final DoublePoint end;
    public final String token;
    public final String productId;
    public final String phoneNum;
    public final List<OidPidPair> oidPidPairs;
    public final String bizGroup;
    public final String countryId;
    public final TravelMode travelMode;
    public final List<DoublePoint> odPoints;
    public final CallFrom caller;

    private RouteSearchParam(Builder b) {
        bizType = b.bizType;
        start = b.start;
        end = b.end;
        token = b.token;
        productId = b.productId;
        phoneNum = b.phoneNum;
        oidPidPairs = b.oidPidPairs;
        bizGroup = b.bizGroup;
        countryId = b.countryId;
        travelMode = b.travelMode == null ? TravelMode.DRIVING : b.travelMode;
        odPoints = b.odPoints == null ? new ArrayList<>() : b.odPoints;
        caller = b.caller;
    }

    public static final class Builder {
        private final BizType bizType;
        private final DoublePoint start;
        private final DoublePoint end;
        private final String token;
        private String productId;
        private String phoneNum;
        private List<OidPidPair> oidPidPairs;
        private String bizGroup;
        private String countryId;
        private TravelMode travelMode;
        private List<DoublePoint> odPoints;
        private CallFrom caller;

        public Builder(BizType bizType, DoublePoint start, DoublePoint end, String token) {
            this.bizType = bizType;
            this.start = start;
            this.end = end;
            this.token = token;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
            return this;
        }

        public Builder setOidPidPairsList(List<OidPidPair> pairs) {
            this.oidPidPairs = pairs;
            return this;
        }

        public Builder setBizGroup(String bizGroup) {
            this.bizGroup = bizGroup;
            return this;
        }

        public Builder setCountryId(String countryId) {
            this.countryId = countryId;
            return this;
        }

        public Builder setTravelMode(TravelMode travelMode) {
            this.travelMode = travelMode;
            return this;
        }

        public Builder setOdPoints(List<DoublePoint> odPoints) {
            this.odPoints = odPoints;
            return this;
        }

        public Builder setCaller(CallFrom caller) {
            this.caller = caller;
            return this;
        }

        public RouteSearchParam build() {
            if (start == null || end == null || start.lat == null || start.lng == null
                    || end.lat == null || end.lng == null) {
                throw new IllegalArgumentException("route search needs a start and an end");
            }
            if (token == null || token.isEmpty()) {
                throw new IllegalArgumentException("route search needs the passenger's token");
            }
            return new RouteSearchParam(this);
        }
    }
}
