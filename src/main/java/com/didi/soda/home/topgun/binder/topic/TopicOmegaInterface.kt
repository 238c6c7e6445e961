/*
 * The tracking of a dish topic row (the dish topic 206 and the category dish topic 212): the row
 * shown, its title or "more" tapped, and each dish shown and tapped (its card or its button).
 */
package com.didi.soda.home.topgun.binder.topic

import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel

interface TopicOmegaInterface {
    fun onTopicShow(topic: HomeTopicRvModel?)

    /** isFromTitle: the title was tapped, else the "view more" card. */
    fun onMoreClick(topic: HomeTopicRvModel?, isFromTitle: Boolean)

    fun onGoodsShow(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?)

    fun onGoodsClick(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?)

    fun onGoodsButtonClick(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?)
}
