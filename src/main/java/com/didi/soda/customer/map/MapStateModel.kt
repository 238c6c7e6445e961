/*
 * The state of the map SDK: whether a map is ready to draw on.
 */
package com.didi.soda.customer.map

class MapStateModel(@JvmField val mapReady: Boolean)
