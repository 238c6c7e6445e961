/*
 * The tracking of a topic row: the row and its shops shown and tapped.
 */
package com.didi.soda.home.topgun.binder.topic

import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel

interface ShopTopicOmegaInterface {
    fun traceTopicSW(topic: HomeTopicRvModel?)

    /** isTitle: the title was tapped, else the "view more" card. */
    fun traceTopicCK(topic: HomeTopicRvModel?, isTitle: Boolean)

    fun traceShopSW(topic: HomeTopicRvModel?, shop: HomeBusinessInfoRvModel?)

    fun traceShopCK(topic: HomeTopicRvModel?, shop: HomeBusinessInfoRvModel?)
}
