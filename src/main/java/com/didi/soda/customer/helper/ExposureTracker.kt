/*
 * Where an ad view was seen: withScope(scope).buildPath(part) names the place (the page of the
 * scope, then the part of it, e.g. "homeHeader"); AdTrackManager keeps that place on the view it
 * tracked, and removeTracking lets a recycled view forget it.
 */
package com.didi.soda.customer.helper

import android.view.View
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.R

object ExposureTracker {

    class PathBuilder(private val page: String) {
        fun buildPath(part: String): String = if (page.isEmpty()) part else "$page/$part"
    }

    fun withScope(scopeContext: ScopeContext?): PathBuilder =
            PathBuilder(scopeContext?.alias() ?: "")

    @JvmStatic
    fun removeTracking(view: View?) {
        view?.setTag(R.id.customer_exposure_path, null)
    }
}
