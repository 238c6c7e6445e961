package com.didi.map.sdk.proto.nav_gl;

import com.squareup.wire.Message;

/**
 * Wire message: a point on the route, as TunnelInfo gives a tunnel's ends. The tree names none of
 * its fields.
 */
public final class MapRoutePoint extends Message {
}
