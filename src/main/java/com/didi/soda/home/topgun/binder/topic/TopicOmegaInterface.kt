/*
 * The tracking of a dish topic row (the dish topic 206 and the category dish topic 212): the row
 * shown, its title or "more" tapped, and each dish shown and tapped (its card or its button). The
 * two rows call the same events by different names.
 */
package com.didi.soda.home.topgun.binder.topic

import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel

interface TopicOmegaInterface {
    fun onTopicShow(topic: HomeTopicRvModel?)

    /** isFromTitle: the title was tapped, else the "view more" card. */
    fun onMoreClick(topic: HomeTopicRvModel?, isFromTitle: Boolean)

    fun onTopicTitleClick(topic: HomeTopicRvModel?, isTitle: Boolean) = onMoreClick(topic, isTitle)

    fun onGoodsShow(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?)

    fun onGoodItemShow(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?) = onGoodsShow(topic, goods)

    fun onGoodsClick(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?)

    fun onGoodItemClick(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?) = onGoodsClick(topic, goods)

    fun onGoodsButtonClick(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?)

    fun onGoodItemBtnClick(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?) = onGoodsButtonClick(topic, goods)
}
