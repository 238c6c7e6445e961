/*
 * Told each time the map's camera (centre, zoom) changes.
 */
package com.didi.common.map.listener;

import com.didi.common.map.model.CameraPosition;

public interface OnCameraChangeListener {

    void onCameraChange(CameraPosition cameraPosition);
}
