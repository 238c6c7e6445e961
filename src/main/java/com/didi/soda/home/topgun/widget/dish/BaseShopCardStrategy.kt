/*
 * One style of the no-picture shop card with dishes (HomeBusinessWithDishNoPicBRView picks it by
 * the shop's show version): it builds its views into the card's container and binds a shop into
 * them, part by part; each style moves the dish list under its own header.
 */
package com.didi.soda.home.topgun.widget.dish

import android.content.Context
import android.view.ViewGroup
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel

abstract class BaseShopCardStrategy(private val container: ViewGroup, val showVersion: Int) {

    fun getContainer(): ViewGroup = container

    fun getContext(): Context = container.context

    abstract fun bindData(rvModel: HomeBusinessInfoRvModel?, logicInterface: BusinessLogicInterface?)

    abstract fun bindAdTag(rvModel: HomeBusinessInfoRvModel)

    abstract fun bindTags(rvModel: HomeBusinessInfoRvModel)

    abstract fun bindViewMore(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?)

    abstract fun bindDishes(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?)

    abstract fun bindFavor(rvModel: HomeBusinessInfoRvModel, logicInterface: BusinessLogicInterface?)

    /** isFavor: 0 not a favourite, 1 a favourite, -1 no heart; isAnimation: a tap, not a bind. */
    abstract fun updateFavorState(isFavor: Int, isAnimation: Boolean)

    abstract fun showFavorTip(isChecked: Boolean)

    /** The header of the first style: logo, name, ratings. */
    open fun bindTopLayout(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {}

    /** The header of the second style. */
    open fun bindShopInfo(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?) {}

    open fun updateTopLayoutConstraints(isTagVisible: Boolean) {}

    open fun updateDishListTopMargin(isTagVisible: Boolean) {}
}
