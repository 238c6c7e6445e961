/*
 * What a row of a shop's dishes without pictures (BusinessDishNoPicItemAdapter) tells its card: a
 * dish was bound (shown) or tapped, with the tap's type (1 the fast-buy button, 2 the dish).
 */
package com.didi.soda.home.topgun.widget.dish

import com.didi.soda.customer.widget.search.SearchFoodItemView.SearchFoodItemModel

interface DishItemListener {

    fun onItemClick(itemModel: SearchFoodItemModel, clickType: Int)

    fun onItemBind(itemModel: SearchFoodItemModel)
}
