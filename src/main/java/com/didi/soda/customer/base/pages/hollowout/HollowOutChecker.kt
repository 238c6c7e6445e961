/*
 * Catches a "hollow" page: one that is resumed while its view is missing, detached or hidden, so
 * the user sees nothing. Each case is tracked as HollowOutPage with the scene and the
 * page's id.
 */
package com.didi.soda.customer.base.pages.hollowout

import android.view.View
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker

object HollowOutChecker {

    /** What the check needs of a page: its id and its view. */
    class PageInfo(val pageId: String, val view: View?)

    fun checkPageNoVisible(pageInfo: PageInfo?, scene: String) {
        val view = pageInfo?.view
        val reason = when {
            view == null -> "no_view"
            !view.isAttachedToWindow -> "detached"
            view.visibility != View.VISIBLE -> "hidden"
            else -> return
        }
        ErrorTracker.track("HollowOutPage", scene, pageInfo?.pageId, reason)
    }
}
