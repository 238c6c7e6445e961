/*
 * The requests Dart has running, by id, and the ids it cancelled (a cancelled id is not sent,
 * and its answer, should one come, is dropped).
 */
package com.didi.flutter.uni_network.net;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.Rpc;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only static state, so every caller in the process shares one set of running calls and
 * cancelled ids; both collections are concurrent, so registering, looking up and cancelling can
 * happen on different threads without extra locking.
 */
public final class UniRequestManager {

    private static final Map<String, Rpc<HttpRpcRequest, HttpRpcResponse>> sRunning = new ConcurrentHashMap<>();
    private static final Set<String> sCancelled = ConcurrentHashMap.newKeySet();

    private UniRequestManager() {
    }

    /**
     * A random UUID gives a 36-character string, so ids made by separate calls will not collide in
     * practice.
     */
    public static String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    public static boolean hasNeedCancelId(String requestId) {
        // The null check is needed because ConcurrentHashMap throws NullPointerException when
        // asked about a null key.
        return requestId != null && sCancelled.contains(requestId);
    }

    public static void addNeedCancelId(String requestId) {
        if (requestId != null) {
            sCancelled.add(requestId);
        }
    }

    /**
     * Unlike the other methods there is no null check here, so requestId and rpc must both be
     * non-null or ConcurrentHashMap throws NullPointerException.
     */
    public static void addRequestRpc(String requestId, Rpc<HttpRpcRequest, HttpRpcResponse> rpc) {
        sRunning.put(requestId, rpc);
    }

    public static Rpc<HttpRpcRequest, HttpRpcResponse> getRequestRpc(String requestId) {
        return requestId == null ? null : sRunning.get(requestId);
    }

    public static void removeRequestRpc(String requestId) {
        if (requestId != null) {
            sRunning.remove(requestId);
        }
    }
}
