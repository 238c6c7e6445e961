/*
 * Wires the language screen's MVP pair, so each component builds one new LanguagePresenter and one
 * new LanguageView for the given container.
 */
package com.didi.soda.customer.component.language

import android.view.ViewGroup

import com.didi.app.nova.skeleton.mvp.MvpComponent

class LanguageComponent(container: ViewGroup) : MvpComponent<LanguageView, LanguagePresenter>(container) {
    override fun onCreatePresenter(): LanguagePresenter {
        return LanguagePresenter()
    }

    override fun onCreateView(): LanguageView {
        return LanguageView()
    }

}
