/*
 * What a shop card's dish row (BusinessDishItemAdapterNew/SSLNew) tells its card: a dish or the
 * trailing "more" entry was tapped (with the adapter's click type) or shown.
 */
package com.didi.soda.home.topgun.widget.dish

import com.didi.soda.customer.widget.search.SearchFoodItemView.SearchFoodItemModel

interface DishItemActionListener {

    fun onItemClick(itemModel: SearchFoodItemModel, clickType: Int)

    fun onItemShow(itemModel: SearchFoodItemModel, isViewMore: Boolean)
}
