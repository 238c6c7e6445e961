/*
 * Base of the interfaces whose annotated methods RpcServiceFactory turns into HTTP calls. A
 * method whose last argument is a Callback or CallbackV2 sends in the background and reports to
 * it; any other method sends on the calling thread and returns the deserialized response.
 */
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public interface RpcService {

    interface Callback<T> {

        void onSuccess(T value);

        void onFailure(IOException exception);
    }

    /**
     * Like Callback, with the request that was sent.
     */
    interface CallbackV2<T> {

        void onSuccess(RpcResponseProxy<T> response);

        void onFailure(RpcRequest request, IOException exception);
    }
}
