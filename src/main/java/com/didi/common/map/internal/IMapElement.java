/*
 * Something drawn on the map (marker, line, polygon) that a best view must keep in sight: the
 * points that bound it.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.LatLng;

import java.util.List;

public interface IMapElement {

    List<LatLng> getBounderPoints();
}
