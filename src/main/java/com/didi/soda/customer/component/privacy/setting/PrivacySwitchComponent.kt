/*
 * The component passes its key to SwitchPresenter and its title to SwitchView, and subclasses
 * supply only those two values. When the view is created it sets the title bar and the row label
 * from the title, reads the switch from isEnabled, and writes each change back through setEnabled.
 * All switch pages share one preferences file, so each page's key must differ.
 */
package com.didi.soda.customer.component.privacy.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import androidx.annotation.StringRes

import com.didi.app.nova.skeleton.mvp.IPresenter
import com.didi.app.nova.skeleton.mvp.IView
import com.didi.app.nova.skeleton.mvp.MvpComponent
import com.didi.soda.customer.R
import com.didi.soda.customer.widget.titlebar.TitleBarView

/**
 * A privacy page with one switch (the personalised recommendations, the marketing news): the
 * user's choice is kept in the app's privacy preferences under the page's key, on by default.
 */
open class PrivacySwitchComponent(container: ViewGroup, @StringRes private val title: Int, private val key: String) :
        MvpComponent<PrivacySwitchComponent.SwitchView, PrivacySwitchComponent.SwitchPresenter>(container) {

    override fun onCreatePresenter(): SwitchPresenter = SwitchPresenter(key)

    override fun onCreateView(): SwitchView = SwitchView(title)

    class SwitchPresenter(private val key: String) : IPresenter<SwitchView>() {
        // A getter, so each read fetches the preferences again through the presenter's current
        // context.
        private val prefs get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        // A key that was never written reads as true, so the switch is on until the user turns it
        // off.
        fun isEnabled(): Boolean = prefs.getBoolean(key, true)

        fun setEnabled(enabled: Boolean) {
            // apply writes to disk in the background, but the in-memory value changes at once, so
            // a following isEnabled already sees it.
            prefs.edit().putBoolean(key, enabled).apply()
        }

        fun onPageClose() {
            scopeContext.navigator.finish()
        }
    }

    class SwitchView(@StringRes private val title: Int) : IView<SwitchPresenter>() {
        override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
            return inflater.inflate(R.layout.customer_component_privacy_switch, container, true)
        }

        override fun onCreate() {
            super.onCreate()
            view.findViewById<TitleBarView>(R.id.customer_tbv_title_view).apply {
                setTitleText(context.getString(title))
                setOnBackClickListener { presenter.onPageClose() }
            }
            view.findViewById<TextView>(R.id.customer_tv_left_title).setText(title)
            view.findViewById<CompoundButton>(R.id.customer_switch_privacy).apply {
                isChecked = presenter.isEnabled()
                // The listener is set after the initial state, so loading the saved value is not
                // written back.
                setOnCheckedChangeListener { _, checked -> presenter.setEnabled(checked) }
            }
        }
    }

    companion object {
        const val PREFS = "customer_privacy_settings"
    }
}
