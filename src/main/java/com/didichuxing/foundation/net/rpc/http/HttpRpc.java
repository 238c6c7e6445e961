/*
 * One call of an HttpRpcRequest: the request passes the client's interceptors in order, then
 * goes out over OkHttp. enqueue runs the call on a worker thread and reports to the callback
 * there.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each Chain holds an index into the client's interceptor list, and its proceed either hands the
 * request to the interceptor at that index or, past the last one, creates the OkHttp call and
 * converts its response. Cancellation is a volatile flag plus the OkHttp call once it exists, and
 * the flag is checked on both sides of creating that call.
 */
public class HttpRpc implements Rpc<HttpRpcRequest, HttpRpcResponse> {

    /**
     * These threads are shared by every HttpRpc and marked as daemons so pending calls don't keep
     * the JVM alive; the cached pool grows with concurrent enqueues.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpRpc");
        thread.setDaemon(true);
        return thread;
    });

    private final HttpRpcClient mClient;
    private final HttpRpcRequest mRequest;
    /**
     * cancel writes these fields on any thread while the executing thread reads them, so they are
     * volatile.
     */
    private volatile boolean mCanceled;
    private volatile okhttp3.Call mCall;

    HttpRpc(HttpRpcClient client, HttpRpcRequest request) {
        mClient = client;
        mRequest = request;
    }

    @Override
    public HttpRpcRequest getRequest() {
        return mRequest;
    }

    @Override
    public HttpRpcResponse execute() throws IOException {
        return new Chain(0, mRequest).proceed(mRequest);
    }

    @Override
    public void enqueue(final Rpc.Callback<HttpRpcRequest, HttpRpcResponse> callback) {
        WORKERS.execute(() -> {
            HttpRpcResponse response;
            try {
                response = execute();
            } catch (IOException e) {
                callback.onFailure(mRequest, e);
                return;
            }
            // onSuccess runs outside the try, so an exception thrown by the callback is not routed
            // to onFailure.
            callback.onSuccess(response);
        });
    }

    @Override
    public void cancel() {
        mCanceled = true;
        okhttp3.Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    private final class Chain implements RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> {

        private final int mIndex;
        private final HttpRpcRequest mChainRequest;

        Chain(int index, HttpRpcRequest request) {
            mIndex = index;
            mChainRequest = request;
        }

        @Override
        public HttpRpcRequest getRequest() {
            return mChainRequest;
        }

        @Override
        public HttpRpcResponse proceed(HttpRpcRequest request) throws IOException {
            List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors = mClient.getInterceptors();
            if (mIndex < interceptors.size()) {
                // The next link gets index + 1 and the request the current step passed in. With
                // interceptors [A, B], A gets Chain(1) and B gets Chain(2), and B's proceed
                // reaches the network.
                return interceptors.get(mIndex).intercept(new Chain(mIndex + 1, request));
            }
            if (mCanceled) {
                throw new IOException("Canceled");
            }
            okhttp3.Call call;
            try {
                call = mClient.newCall(request);
            } catch (IllegalArgumentException e) {
                throw new IOException("cannot send " + request.getUrl(), e);
            }
            // The call is published before the second check. A cancel that arrives after the first
            // check either sees mCall and cancels it, or sets the flag that this check catches.
            mCall = call;
            if (mCanceled) {
                throw new IOException("Canceled");
            }
            return mClient.toResponse(request, call.execute());
        }
    }

    public interface Callback extends Rpc.Callback<HttpRpcRequest, HttpRpcResponse> {
    }
}
