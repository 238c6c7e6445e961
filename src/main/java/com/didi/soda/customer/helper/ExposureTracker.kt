/*
 * Where an ad view was seen: withScope(scope).buildPath(part) names the place (the page of the
 * scope, then the part of it, e.g. "homeHeader"); AdTrackManager keeps that place on the view it
 * tracked, and removeTracking lets a recycled view forget it. trackExposure watches a view: once at
 * least ratio of it shows on screen, it records the event (with its params) and calls onExpose;
 * with repeat, again each time it comes back after leaving the screen. A view that is tracked anew
 * (a recycled row bound again) forgets its earlier watch.
 */
package com.didi.soda.customer.helper

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.tracker.OmegaTracker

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

    @JvmStatic
    fun trackExposure(view: View, eventId: String, params: Map<String, Any?>?, ratio: Float, repeat: Boolean,
                      scopeContext: ScopeContext?, onExpose: () -> Unit) {
        (view.getTag(R.id.customer_exposure_watch) as? ViewTreeObserver.OnPreDrawListener)?.let {
            view.viewTreeObserver.removeOnPreDrawListener(it)
        }
        var shown = false
        var done = false
        lateinit var watch: ViewTreeObserver.OnPreDrawListener
        watch = ViewTreeObserver.OnPreDrawListener {
            val rect = Rect()
            val area = view.width.toLong() * view.height
            val visible = area > 0 && view.isShown && view.getGlobalVisibleRect(rect) &&
                    rect.width().toLong() * rect.height() >= ratio * area
            if (visible && !shown && !done) {
                val builder = OmegaTracker.Builder.create(eventId)
                params?.forEach { (key, value) -> builder.addEventParam(key, value) }
                builder.build().track()
                onExpose()
                done = !repeat
                if (done) view.viewTreeObserver.removeOnPreDrawListener(watch)
            }
            shown = visible
            true
        }
        view.setTag(R.id.customer_exposure_watch, watch)
        view.viewTreeObserver.addOnPreDrawListener(watch)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (done || view.getTag(R.id.customer_exposure_watch) !== watch) {
                    view.removeOnAttachStateChangeListener(this)
                } else {
                    view.viewTreeObserver.removeOnPreDrawListener(watch)
                    view.viewTreeObserver.addOnPreDrawListener(watch)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                view.viewTreeObserver.removeOnPreDrawListener(watch)
            }
        })
    }
}
