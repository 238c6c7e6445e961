package com.didi.soda.customer.component.setting

import com.didi.app.nova.skeleton.mvp.IPresenter
import com.didi.soda.customer.app.AppRouter

/**
 * Moves on from a settings list: a row opens the page of its route, back closes the page.
 */
open class SettingListPresenter : IPresenter<SettingListView>() {

    fun openPage(route: String) {
        AppRouter.build(scopeContext).path(route).open()
    }

    fun onPageClose() {
        scopeContext.navigator.finish()
    }
}
