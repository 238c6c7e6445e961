/*
 * Holds one monitoring event with its name, severity grade and optional detail, stamped with its
 * creation time.
 */
package com.didi.soda.home.topgun.manager

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import kotlin.jvm.JvmOverloads

class MonitorTrackItem @JvmOverloads constructor(
        val event: String,//事件名
        val grade: Int,//异常级
        val detail: String? = null//详细错误信息
): IEntity {
    val time: Long = System.currentTimeMillis()
}
