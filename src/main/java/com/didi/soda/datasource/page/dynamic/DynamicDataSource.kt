/*
 * A data source whose lists come as server-built JSON components: a subclass loads with its
 * params (loadData) and hands the header and feed components of each answer to dispatchResult,
 * which parses them into models (the first feed page replacing the feed, later pages appended)
 * and passes them to the result listeners.
 */
package com.didi.soda.datasource.page.dynamic

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.datasource.parser.DataParser
import com.google.gson.JsonObject

abstract class DynamicDataSource<P, T>(private val scopeContext: ScopeContext, private val params: P,
                                       private val parser: DataParser<JsonObject, RecyclerModel>) {

    fun interface ResultListener {
        /** headerModels and feedModels are the whole lists as they now stand. */
        fun onResult(resource: Any?, headerModels: List<RecyclerModel>, feedModels: List<RecyclerModel>)
    }

    private val headerModels = ArrayList<RecyclerModel>()
    private val feedModels = ArrayList<RecyclerModel>()
    private val resultListeners = ArrayList<ResultListener>()

    fun getScopeContext(): ScopeContext = scopeContext

    fun getParams(): P = params

    fun updateParams(update: P.() -> Unit) {
        params.update()
    }

    abstract fun loadData(param: P)

    fun addResultListener(listener: ResultListener) {
        resultListeners.add(listener)
    }

    /** A null list leaves that part as it was. */
    fun dispatchResult(resource: Any?, headerComponents: List<JsonObject>?, feedComponents: List<JsonObject>?,
                       pageNumber: Int) {
        headerComponents?.let {
            headerModels.clear()
            headerModels.addAll(parser.parse(it, pageNumber))
        }
        feedComponents?.let {
            if (pageNumber == 0) {
                feedModels.clear()
            }
            feedModels.addAll(parser.parse(it, pageNumber))
        }
        for (listener in resultListeners) {
            listener.onResult(resource, headerModels, feedModels)
        }
    }
}
