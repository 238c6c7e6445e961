/*
 * An order id and the passenger id it belongs to, sent with a route-planning request.
 */
package com.didi.map.sdk.proto.driver_gl;

public final class OidPidPair {

    public final String oid;
    public final String pid;

    public OidPidPair(String oid, String pid) {
        this.oid = oid;
        this.pid = pid;
    }
}
