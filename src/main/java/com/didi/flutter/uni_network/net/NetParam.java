/*
 * One request that Dart asked for: its id, url, GET or POST and the parameters (url, body and
 * file parameters, headers, timeouts).
 */
package com.didi.flutter.uni_network.net;

import com.didi.flutter.uni_network.network.UniNetworkRequestParamsModel;

/**
 * The fields are final and read from the builder only in build. Setters called on the builder
 * afterwards do not change a NetParam already built.
 */
public class NetParam {

    /**
     * The adapter registers, removes and checks cancellation of the running rpc under this id in
     * UniRequestManager.
     */
    public final String requestId;
    public final String url;
    /**
     * createRequest sends a GET only for REQUEST_TYPE_GET. Any other value, null included, becomes
     * a POST.
     */
    public final RequestType requestType;
    /**
     * May be null. The adapter then adds no query parameters or headers, posts an empty form, and
     * retries 0 times.
     */
    public final UniNetworkRequestParamsModel requestParamsModel;

    private NetParam(Builder builder) {
        requestId = builder.requestId;
        url = builder.url;
        requestType = builder.requestType;
        requestParamsModel = builder.requestParamsModel;
    }

    public static class Builder {
        private String requestId;
        private String url;
        private RequestType requestType = RequestType.getDefault();
        private UniNetworkRequestParamsModel requestParamsModel;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setRequestType(RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setRequestParamsModel(UniNetworkRequestParamsModel requestParamsModel) {
            this.requestParamsModel = requestParamsModel;
            return this;
        }

        /**
         * Nothing is checked here; a requestId or url never set stays null.
         */
        public NetParam build() {
            return new NetParam(this);
        }
    }
}
