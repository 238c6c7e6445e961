/*
 * Shows the language list under a title bar and remembers the locale the user last tapped. A row
 * tap stores that locale and asks the presenter to move the check mark. The right title button
 * either closes the page or asks the presenter to save the choice, and the back button calls
 * onPageClose.
 */
package com.didi.soda.customer.component.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView
import com.didi.foundation.sdk.utils.LocaleUtils
import com.didi.soda.customer.R
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView
import com.didi.soda.customer.component.language.binder.LanguageBinder
import com.didi.soda.customer.component.language.binder.LanguageDivider1Binder
import com.didi.soda.customer.component.language.binder.LanguageDivider2Binder
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.service.LocaleService
import com.didi.soda.customer.widget.titlebar.TitleBarView

import java.util.Locale

class LanguageView : AbstractCustomerRecyclerView<LanguagePresenter>() {

    /**
     * Stays null until a row is tapped, so the locale checked at startup is not stored here.
     */
    var mSelectedLocal: Locale? = null
    private fun setSelectedLocal(local: Locale?) {
        mSelectedLocal = local
    }

    override fun onCreate() {
        super.onCreate()
        initTitleBar()
    }

    override fun generateNovaRecyclerView(): INovaRecyclerView {
        return view.findViewById<View>(R.id.customer_custom_language) as INovaRecyclerView
    }

    private fun initTitleBar() {
        view.findViewById<TitleBarView>(R.id.customer_tbv_title_view).apply {
            this.setOnBackClickListener {
                onBackClick(it)
            }
            this.setOnRightClickListener {
                onRightClick(it)
            }
        }
    }

    private fun onBackClick(view: View) {
        presenter.onPageClose()
    }

    /**
     * Closes the page when no row was tapped or when the tapped locale's tag equals the current
     * language tag. Otherwise it starts the change without closing the page here.
     */
    private fun onRightClick(view: View) {
        mSelectedLocal?.apply {
            //如果没变化，直接page close
            if (LocaleUtils.equalLocales(LocaleUtils.localeToTag(this), ServiceLocator.getService(LocaleService::class.java).getLanguageTag())) {
                presenter.onPageClose()
                return
            }
            presenter.onLanguageChange(mSelectedLocal)
            return
        }
        presenter.onPageClose()
    }


    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        // With attachToRoot true, inflate adds the layout to the container and returns the
        // container itself, so view lookups search the container.
        return inflater.inflate(R.layout.customer_component_language, container, true)
    }

    /**
     * Registers one binder per item type the presenter adds: language rows and the two divider
     * kinds.
     */
    override fun initItemBinders() {
        registerBinder(object : LanguageBinder() {
            override fun onLanguageItemClicked(curLocal: Locale?) {
                setSelectedLocal(curLocal)
                presenter.updateCheckedState(curLocal)
            }
        })
        registerBinder(LanguageDivider1Binder())
        registerBinder(LanguageDivider2Binder())
    }
}
