/*
 * What a shop card binder is handed by the list that registers it: the tracking of its shows,
 * clicks and bi data (HomeBusinessOmegaInterface), and the favourite toggle
 * (HomeBusinessInterface).
 */
package com.didi.soda.home.topgun.binder

import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel

class HomeBusinessItemBinder {

    interface HomeBusinessOmegaInterface {
        fun onOmegaBusinessSw(rvModel: HomeBusinessInfoRvModel?, isCompose: Boolean)

        fun onOmegaBusinessCk(rvModel: HomeBusinessInfoRvModel?, isCompose: Boolean)

        fun setOmegaGuideParam(rvModel: HomeBusinessInfoRvModel?, foodItem: SearchFoodItemView.SearchFoodItemModel?)

        fun getBusinessBiData(rvModel: HomeBusinessInfoRvModel?, foodItem: SearchFoodItemView.SearchFoodItemModel?): String
    }

    interface HomeBusinessInterface {
        fun onItemFavorCk(rvModel: HomeBusinessInfoRvModel?, favorStatus: Int)
    }
}
