/*
 * Wraps a value so that getContentIfNotHandled returns it only on the first call, while
 * peekContent returns it every time.
 */
package com.didi.payment.base.ui.event

/**
 * 一次性事件封装类
 */
class Event<out T>(private val content: T?) {
    /**
     * 是否已处理，如果没被处理：保证只处理一次返回
     * 如果已经处理过，则为 null不会走具体的处理逻辑
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T? = content
    var hasBeenHandled = false
        private set
}
