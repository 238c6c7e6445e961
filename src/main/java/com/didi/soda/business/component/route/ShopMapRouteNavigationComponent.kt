/*
 * Binds the shop route map screen to a map component: the base class takes the container, and the
 * factory overrides supply a view that draws markers and route and a presenter handling plugin
 * calls.
 */
package com.didi.soda.business.component.route

import android.view.ViewGroup

import com.didi.soda.customer.component.fluttermap.CustomerMapComponent

class ShopMapRouteNavigationComponent : CustomerMapComponent<Contract.AbstractShopRouteNavigationMapView,
        Contract.AbstractShopRouteNavigationMapPresenter> {

    constructor(container: ViewGroup) : super(container)

    /**
     * 创建显示层
     */
    override fun onCreateView(): ShopMapRouteNavigationView {
        return ShopMapRouteNavigationView()
    }

    /**
     * 创建逻辑层
     */
    override fun onCreatePresenter(): ShopMapRouteNavigationPresenter {
        return ShopMapRouteNavigationPresenter()
    }
}
