/*
 * Builds the about page as an MVP component: the view inflates the about layout, sends the title
 * bar's back tap to the SettingListPresenter's onPageClose, and fills the version line from the
 * installed version name.
 */
package com.didi.soda.customer.component.about

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.didi.app.nova.skeleton.mvp.IView
import com.didi.app.nova.skeleton.mvp.MvpComponent
import com.didi.sdk.util.SystemUtil
import com.didi.soda.customer.R
import com.didi.soda.customer.component.setting.SettingListPresenter
import com.didi.soda.customer.widget.titlebar.TitleBarView

/**
 * The about page: the app's name and the version that runs.
 */
class AboutComponent(container: ViewGroup) : MvpComponent<AboutComponent.AboutView, SettingListPresenter>(container) {

    override fun onCreatePresenter(): SettingListPresenter = SettingListPresenter()

    override fun onCreateView(): AboutView = AboutView()

    class AboutView : IView<SettingListPresenter>() {
        override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
            // With attachToRoot true, inflate adds the layout to the container and returns the
            // container itself, so later findViewById calls search inside it.
            return inflater.inflate(R.layout.customer_component_about, container, true)
        }

        override fun onCreate() {
            super.onCreate()
            view.findViewById<TitleBarView>(R.id.customer_tbv_title_view).setOnBackClickListener { presenter.onPageClose() }
            // The version name is the format argument of the customer_about_version string.
            view.findViewById<TextView>(R.id.customer_tv_about_version).text =
                    context.getString(R.string.customer_about_version, SystemUtil.getVersionName(context))
        }
    }
}
