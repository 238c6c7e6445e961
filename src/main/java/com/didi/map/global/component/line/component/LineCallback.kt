/*
 * Hears a line component: onLineDrawFinished once its line is on the map.
 */
package com.didi.map.global.component.line.component

interface LineCallback {

    fun onLineDrawFinished() {}
}
