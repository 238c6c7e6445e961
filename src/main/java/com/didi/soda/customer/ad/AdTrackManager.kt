/*
 * Tracks ad events of the home page's ad items, each model once while the main page lives: a
 * view bound again to the same ad does not count it twice. release (the main page goes) starts
 * over. An ad tracked with its place (ExposureTracker's path) keeps that place on its view.
 */
package com.didi.soda.customer.ad

import android.view.View
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.tracker.OmegaTracker
import java.util.Collections

class AdTrackManager private constructor() {

    private val tracked = Collections.synchronizedSet(HashSet<AdTrackModel>())

    fun track(view: View?, model: AdTrackModel?) {
        if (view == null || model == null || !tracked.add(model)) {
            return
        }
        OmegaTracker.Builder.create("sailing_c_x_ad_track")
                .addEventParam("action", model.action)
                .addEventParam("ad_type", model.adType)
                .addEventParam("relation_id", model.relationId)
                .addEventParam("rec_id", model.recId)
                .build().track()
    }

    /** As track, for an ad seen at path (ExposureTracker), which the view keeps. */
    fun track(view: View?, model: AdTrackModel?, path: String?) {
        view?.setTag(R.id.customer_exposure_path, path)
        track(view, model)
    }

    fun release() {
        tracked.clear()
    }

    companion object {
        private val instance = AdTrackManager()

        @JvmStatic
        fun getInstance(): AdTrackManager = instance
    }
}
