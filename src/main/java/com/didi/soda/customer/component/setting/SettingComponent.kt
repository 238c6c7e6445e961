/*
 * Pairs the shared SettingListPresenter with a SettingListView that gets this page's title and
 * rows; each row pairs a string resource with a route name, which the presenter opens through
 * AppRouter when the row is tapped.
 */
package com.didi.soda.customer.component.setting

import android.view.ViewGroup

import com.didi.app.nova.skeleton.mvp.MvpComponent
import com.didi.soda.customer.R

/**
 * The settings page: the language, privacy and about pages.
 */
class SettingComponent(container: ViewGroup) : MvpComponent<SettingListView, SettingListPresenter>(container) {

    override fun onCreatePresenter(): SettingListPresenter = SettingListPresenter()

    override fun onCreateView(): SettingListView = SettingListView(R.string.customer_setting_title, listOf(
            R.string.customer_language_title to "languagePage",
            R.string.customer_privacy_title to "privacyPage",
            R.string.customer_about_title to "aboutPage"))
}
