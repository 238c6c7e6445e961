/*
 * A shop card tracker that also wants the lines a card's texts took once it is laid out.
 */
package com.didi.soda.home.topgun.binder

import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.model.ShopCardLineCounts

interface LineCountListener {
    fun onRealLineCountsSw(businessInfoRvModel: HomeBusinessInfoRvModel, linesModel: ShopCardLineCounts)
}
