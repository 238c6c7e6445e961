/*
 * Base floating page that resolves its business context from its arguments through AppDependencies
 * and records an open event once it is created.
 */
package com.didi.soda.customer.base.pages

import android.view.View

import com.didi.go_design.widget.floating.GOFloating
import com.didi.soda.customer.app.AppDependencies

import logging.AppLogger

/**
 * 基类
 */
open class AbstractGOFloating : GOFloating() {
    override fun <T> getBusinessContext(): T? {
        return try {
            AppDependencies.parseBusinessContext(args) as T
        } catch (e: ClassCastException) {
            // A failed cast is logged and yields null instead of throwing.
            AppLogger.e("getBusinessContext", "", e)
            null
        }
    }

    override fun onCreate(view: View) {
        super.onCreate(view)
        AppDependencies.trackOpen(scopeContext, "GOFloating", alias())
    }
}
