/*
 * What a feed card's style (the shop tag style A/B group that the feed sends) asks of the card, and
 * which topic rows the special dish topic's binder takes.
 */
package com.didi.soda.customer.helper

import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicModelType

object BindConditionHelper {

    /** Group 0 is the control, with the normal card; every test group shows the large card. */
    @JvmStatic
    fun isLargeStyle(style: Int?): Boolean = style != null && style > 0

    /** The special dish topics: the zero-price dishes (202) and the timed dishes (208). */
    @JvmStatic
    fun canBind(binder: Any, item: HomeTopicRvModel?): Boolean =
        item?.topicType() == TopicModelType.TOPIC_202 || item?.topicType() == TopicModelType.TOPIC_208
    @JvmStatic
    fun isLargeShopTagStyle(style: Int?): Boolean = isLargeStyle(style)
    @JvmStatic
    fun isAddHighExposureStyle(style: Int?): Boolean = isLargeStyle(style)
}
