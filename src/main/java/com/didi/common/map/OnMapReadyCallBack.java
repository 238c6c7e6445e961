/*
 * Told when a map view's map can take markers and camera moves.
 */
package com.didi.common.map;

public interface OnMapReadyCallBack {

    void onMapReady(Map map);
}
