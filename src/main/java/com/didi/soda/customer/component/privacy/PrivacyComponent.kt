/*
 * The privacy centre reuses the generic setting list, with SettingListPresenter as its logic. Its
 * SettingListView gets the page title and four rows. Each row pairs a title string with a page
 * name, in the order listed.
 */
package com.didi.soda.customer.component.privacy

import android.view.ViewGroup

import com.didi.app.nova.skeleton.mvp.MvpComponent
import com.didi.soda.customer.R
import com.didi.soda.customer.component.setting.SettingListPresenter
import com.didi.soda.customer.component.setting.SettingListView

/**
 * The privacy centre: personal data, personalised recommendations, system permissions and the
 * marketing news opt-in, each on its own page.
 */
class PrivacyComponent(container: ViewGroup) : MvpComponent<SettingListView, SettingListPresenter>(container) {

    override fun onCreatePresenter(): SettingListPresenter = SettingListPresenter()

    override fun onCreateView(): SettingListView = SettingListView(R.string.customer_privacy_title, listOf(
            R.string.customer_personal_data_title to "personalDataPage",
            R.string.customer_personalized_title to "personalizedSettingsPage",
            R.string.customer_system_permissions_title to "systemPermissionsPage",
            R.string.customer_discount_news_title to "discountNewsPage"))
}
