/*
 * How a planned route is travelled.
 */
package com.didi.map.sdk.proto.driver_gl;

public enum TravelMode {
    DRIVING,
    WALKING
}
