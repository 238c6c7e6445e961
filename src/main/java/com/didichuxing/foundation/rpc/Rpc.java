/*
 * One call of a request through an RpcClient: execute runs it on the calling thread, enqueue on
 * a worker thread and reports to the callback there. cancel stops a call that has not finished;
 * it then fails with an IOException.
 */
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public interface Rpc<Req, Resp> {

    Req getRequest();

    Resp execute() throws IOException;

    void enqueue(Callback<Req, Resp> callback);

    void cancel();

    interface Callback<Req, Resp> {

        void onSuccess(Resp response);

        void onFailure(Req request, IOException e);
    }
}
