/*
 * Builds the supported languages as recycler rows, checks the current one, and sends a chosen
 * language to the server before saving it locally. initDataManagers fills the lateinit languageMap
 * with one single-item manager per locale. setupData, run from onCreate, reads that map, so
 * initDataManagers must run before it. The view calls updateCheckedState as the user taps rows and
 * onLanguageChange when the user confirms. The locale is saved only after the server call
 * succeeds.
 */
package com.didi.soda.customer.component.language

import android.text.TextUtils

import com.didi.app.nova.support.view.recyclerview.data.ChildDataItemManager
import com.didi.foundation.sdk.utils.LocaleUtils
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter
import com.didi.soda.customer.component.language.model.LanguageRvModel
import com.didi.soda.customer.foundation.log.RecordTracker
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.locale.SupportedLocales
import com.didi.soda.customer.foundation.util.CustomerUtils
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.customer.R
import com.didi.soda.customer.service.LanguageServiceProvider
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.service.LocaleService

import logging.AppLogger
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback
import divider.Divider1Model
import divider.Divider2Model

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class LanguagePresenter : AbstractCustomerRecyclerPresenter<LanguageView>() {
    init {
        AppLogger.info(TAG, "create kotlin presenter")
    }

    /**
     * Key is the supported locale and value is the manager holding that locale's one row model; an
     * exact-key lookup can miss a locale that LocaleUtils.equalLocales would accept.
     */
    lateinit var languageMap: HashMap<Locale, ChildDataItemManager<LanguageRvModel>>

    companion object {
        const val TAG: String = "LanguagePresenter"
    }

    /**
     * Returns a builder preset with this tag and module; callers add parameters and then call
     * build().track().
     */
    private fun getLogTracker(message: String, category: String): RecordTracker.Builder {
        return RecordTracker.Builder.create().setTag(TAG)
                .setLogModule("m-setting|").setMessage(message).setLogCategory(category)
    }

    override fun onCreate() {
        super.onCreate()
        setupData()
    }

    override fun initDataManagers() {
        super.initDataManagers()
        // Copies the supported locales into a list so they can be read by index.
        val supportedLocales = arrayListOf<Locale>()
        supportedLocales.addAll(SupportedLocales.getLocales())
        val languageSize = supportedLocales.size
        languageMap = HashMap(languageSize)
        var languageList = ArrayList<ChildDataItemManager<LanguageRvModel>>(languageSize)

        for (i in 0 until languageSize) {
            // A non-null locale gets its own model and manager, stored in the map for lookup by
            // locale and in the list to keep display order.
            supportedLocales[i]?.apply {
                val languageRvModel = LanguageRvModel(locale = supportedLocales[i])
                val childDataItemManager: ChildDataItemManager<LanguageRvModel> = createChildDataItemManager(languageRvModel)
                languageMap[supportedLocales[i]] = childDataItemManager
                languageList.add(childDataItemManager)
            }
        }
        // A single divider1 manager is created here and then added between every pair of rows.
        val divider1 = createChildDataItemManager(Divider1Model())
        val divider2 = createChildDataItemManager(Divider2Model())

        // Display order puts divider2 first, then the rows with divider1 between them; for
        // example, three locales A, B, C give divider2, A, divider1, B, divider1, C, with no
        // divider after the last row.
        addDataManager(divider2)
        for (i in 0 until languageSize) {
            addDataManager(languageList[i])
            if (i != languageSize - 1) {
                addDataManager(divider1)
            }
        }
    }

    /**
     * The log records the display name, or a placeholder when the locale is null, right away
     * rather than after the server replies.
     */
    fun onLanguageChange(curLocale: Locale?) {
        notifyLanguageChanged(curLocale)
        getLogTracker("LanguagePresenter -> onLanguageChange", "c-act|")
                .setOtherParam("curLocale", curLocale?.displayName ?: "cur locale is null")
                .build().track()
    }

    /**
     * Does nothing when the locale is null or its tag is empty. The loading indicator is hidden in
     * both callbacks, and a failure only shows a toast, so the saved locale stays unchanged.
     */
    fun notifyLanguageChanged(curLocale: Locale?) {
        // 保存语言到服务器
        if (curLocale != null && !TextUtils.isEmpty(LocaleUtils.localeToTag(curLocale))) {
            //showProgress
            CustomerUtils.showLoading(scopeContext, false)
            // The first argument is the tag the language service holds now and the second is the
            // chosen locale's tag.
            CustomerRpcManagerProxy.getInstance()
                    .updateLanguage(LanguageServiceProvider.service.getLanguageTag(), LocaleUtils
                            .localeToTag(curLocale), object : CustomerRpcCallback<Any>() {
                        override fun onRpcFailure(ex: SFRpcException) {
                            CustomerUtils.hideLoading()
                            ToastUtil.showToast(scopeContext, context.resources.getString(R.string.customer_address_fail))
                        }

                        override fun onRpcSuccess(result: Any, time: Long) {
                            CustomerUtils.hideLoading()
                            LanguageServiceProvider.service.saveLocale(curLocale)
                        }
                    })
        }
    }

    /**
     * Sets checkState to 1 on every row whose locale matches curLocale by LocaleUtils.equalLocales
     * and to 0 on the rest, then writes each back with setItem so the row rebinds.
     */
    fun updateCheckedState(curLocale: Locale?) {
        for (key in languageMap.keys) {
            val adapter = languageMap[key] ?: continue
            // Each manager was created with one model, which sits at index 0.
            val rv = adapter[0]
            //设置新的勾选状态
            rv.checkState = if (LocaleUtils.equalLocales(key, curLocale)) 1 else 0
            adapter.setItem(rv)
        }
    }

    fun onPageClose() {
        scopeContext.navigator.finish()
    }

    /**
     * Checks the row of the locale that LocaleService reports as current, then logs that locale.
     */
    private fun setupData() {
        //获取当前语言
        val currentLocale = ServiceLocator.getService(LocaleService::class.java).lang

        //设置默认语言
        var adapter = languageMap[currentLocale]
        // When the exact lookup misses, every key is scanned with equalLocales, and if several
        // keys match, the last one scanned wins.
        if (adapter == null) {
            for (key in languageMap.keys) {
                if (LocaleUtils.equalLocales(currentLocale, key)) {
                    adapter = languageMap[key]
                }
            }
        }
        // When no key matches, no row starts out checked.
        adapter?.apply {
            val languageModel = this[0]
            languageModel.checkState = 1
            this.setItem(languageModel)
        }
        getLogTracker("LanguagePresenter -> setupData", "c-data|")
                .setOtherParam("curLocale", currentLocale?.displayName ?: "cur locale is null")
                .build().track()
    }
}
