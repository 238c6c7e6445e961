/*
 * Tracks the shows and clicks of the shop cards that are ads (those with an ad tag).
 */
package com.didi.soda.home.topgun.binder

import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel

interface AdOmegaInterface {
    fun onAdShow(rvModel: HomeBusinessInfoRvModel)

    fun onAdClick(rvModel: HomeBusinessInfoRvModel)
}
