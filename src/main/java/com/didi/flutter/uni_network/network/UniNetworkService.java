/*
 * The HTTP service Dart calls (channels UniNetworkService.sendRequest and .cancelRequest); each
 * call answers through its Result once.
 */
package com.didi.flutter.uni_network.network;

public interface UniNetworkService {

    interface Result<T> {
        void success(T result);
    }

    void sendRequest(String requestId, String action, String methodType,
                     UniNetworkRequestParamsModel requestParamsModel, Result<UniNetworkResponse> result);

    void cancelRequest(String requestId, Result<Void> result);
}
