/*
 * The same setting list as the privacy centre, with its own title and a single row: the download
 * title paired with the page name "downloadPersonalDataPage".
 */
package com.didi.soda.customer.component.privacy.setting

import android.view.ViewGroup

import com.didi.app.nova.skeleton.mvp.MvpComponent
import com.didi.soda.customer.R
import com.didi.soda.customer.component.setting.SettingListPresenter
import com.didi.soda.customer.component.setting.SettingListView

/**
 * The personal data page: the way to download a copy of one's data.
 */
class PersonalDataComponent(container: ViewGroup) : MvpComponent<SettingListView, SettingListPresenter>(container) {

    override fun onCreatePresenter(): SettingListPresenter = SettingListPresenter()

    override fun onCreateView(): SettingListView = SettingListView(R.string.customer_personal_data_title, listOf(
            R.string.customer_download_data_title to "downloadPersonalDataPage"))
}
