/*
 * Describes a flash-sale timing tag: a type code taken from the companion constants, a title, a
 * time text, and an end time in epoch milliseconds.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class TimeTagEntity : IEntity {
    /**
     *  0默认体裁 时分秒静默展示
     *  1 秒杀活动正在进行 倒计时文案+秒杀结束时间
     *  2 秒杀活动30分钟内开始 倒计时文案+秒杀开始时间
     *  3 秒杀时间在30分钟外 倒计时文案+秒杀开始时间
     */
    var type: Int? = DEFAULT

    /**
     * 秒杀标题
     */
    var title: String? = null

    /**
     * 秒杀时间
     */
    var content: String? = null

    /**
     * 使用unix时间戳，表示秒杀活动结束的时间。单位ms。默认为0
     */
    var countDownEndTime: Long? = 0

    companion object {
        private const val serialVersionUID = -3100530726441831174L

        /**
         * Codes 0 to 3 for type, matching the cases listed on the type field; type starts at
         * DEFAULT.
         */
        const val DEFAULT = 0
        const val SECKILL_ACTIVITY_IS_RUNNING = 1
        const val SECKILL_ACTIVITY_SMALL_THAN_30_MINUTE = 2
        const val SECKILL_ACTIVITY_BIG_THAN_30_MINUTE = 3
    }
}
