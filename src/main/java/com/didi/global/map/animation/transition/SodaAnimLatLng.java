/*
 * A new position of the rider for the animation engine: where, the heading (degrees from north,
 * 0 to take the direction of the move) and when (ms, 0 for now).
 */
package com.didi.global.map.animation.transition;

import com.didi.common.map.model.LatLng;

public class SodaAnimLatLng {

    public final LatLng latLng;
    public final float angle;
    public final long time;

    public SodaAnimLatLng(LatLng latLng, float angle, long time) {
        this.latLng = latLng;
        this.angle = angle;
        this.time = time;
    }
}
