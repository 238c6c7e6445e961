/*
 * Ends a held handler route (hold = true): its request's callback is told once every route of
 * the request is done. A release for a request with no held route left does nothing.
 */
package com.didi.drouter.router;

public class RouterHelper {

    public static void release(Request request) {
        if (request != null) {
            request.release();
        }
    }
}
