/*
 * Tells whether the map SDK has a map ready; map views set it when their map is ready.
 */
package com.didi.soda.customer.map

import com.didi.app.nova.skeleton.repo.Repo

class MapStateRepo : Repo<MapStateModel>() {

    fun isMapReady(): Boolean = value?.mapReady == true
}
