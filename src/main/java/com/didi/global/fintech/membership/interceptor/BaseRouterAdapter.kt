/*
 * Describes one route for the interceptor: its pattern, page or handler type, request code,
 * whether it opens, and any extra request setup.
 */
package com.didi.global.fintech.membership.interceptor

import com.didi.drouter.router.Request

abstract class BaseRouterAdapter<T>(val data: T?, val router: String) {
    enum class Type {
        Page, Handler
    }

    open fun routerType() = Type.Page

    open fun requestCode() = 1000

    open fun open(): Boolean = data != null

    open fun assemble(src: Request): Request = src
}
