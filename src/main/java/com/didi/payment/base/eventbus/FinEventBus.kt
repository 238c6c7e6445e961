/*
 * App-wide event bus built on a shared flow. post or postSuspend emits any object, and subscribe
 * filters the stream to one type. With no replay, only collectors active at emission receive an
 * event.
 */
package com.didi.payment.base.eventbus

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterIsInstance

object FinEventBus {
    // 私有：可写，外部不可访问（安全）
    private val mutableEvents = MutableSharedFlow<Any>(
        replay = 0,               // 不需要回放
        extraBufferCapacity = 64, // 缓冲大小
        onBufferOverflow = BufferOverflow.DROP_OLDEST // 背压策略
    )

    // 对外：只读，发送端不能访问
    val events: SharedFlow<Any> = mutableEvents.asSharedFlow()

    // 发送事件（同步，主线程 ok）
    fun post(event: Any) {
        // With DROP_OLDEST this never suspends; a full 64-slot buffer discards its oldest event.
        mutableEvents.tryEmit(event)
    }

    // 发送事件（挂起，可用于协程）
    suspend fun postSuspend(event: Any) {
        mutableEvents.emit(event)
    }

    // reified 泛型订阅（自动过滤事件类型）
    inline fun <reified T> subscribe(): Flow<T> {
        return events.filterIsInstance()
    }
}
