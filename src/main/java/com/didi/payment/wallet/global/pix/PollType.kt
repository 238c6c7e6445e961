/*
 * Integer poll types, with an IntDef annotation so lint checks parameters and locals against these
 * six values. It has source retention only, so it is gone at runtime. The values are not
 * contiguous: 4 and 6 are not in the set.
 */
package com.didi.payment.wallet.global.pix

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE)
@IntDef(POLL_TYPE_UNBIND, POLL_TYPE_CREATE_VERIFY, POLL_TYPE_MIGRATE, POLL_TYPE_MIGRATE_OUT, POLL_TYPE_MIGRATE_IN, POLL_TYPE_CONFIRM)
annotation class PollType

const val POLL_TYPE_UNBIND = 0
const val POLL_TYPE_CREATE_VERIFY = 1
const val POLL_TYPE_MIGRATE = 2 // 迁移,任务类型
const val POLL_TYPE_MIGRATE_OUT = 3 // 迁移任务:迁出
const val POLL_TYPE_MIGRATE_IN = 5 // 迁移任务:迁入
const val POLL_TYPE_CONFIRM = 7 // 迁移任务:确认
