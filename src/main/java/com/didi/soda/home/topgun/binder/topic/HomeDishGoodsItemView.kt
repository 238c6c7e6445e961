/*
 * The dish card of the home's dish topic (206) in the standard dish style.
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import com.didi.soda.customer.R

open class HomeDishGoodsItemView(context: Context) : HomeBaseDishTopicItemView(context) {

    override val resId: Int
        get() = R.layout.customer_item_home_dish_topic_goods
}
