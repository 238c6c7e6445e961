/*
 * Where an RPC callback runs: MAIN on the main thread, WORKER on the thread that made the call.
 */
package com.didichuxing.foundation.rpc.annotation;

public enum ThreadType {
    MAIN, WORKER
}
