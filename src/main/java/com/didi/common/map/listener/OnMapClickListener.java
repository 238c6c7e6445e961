/*
 * Told the geographic point of a tap on the map.
 */
package com.didi.common.map.listener;

import com.didi.common.map.model.LatLng;

public interface OnMapClickListener {

    void onMapClick(LatLng latLng);
}
