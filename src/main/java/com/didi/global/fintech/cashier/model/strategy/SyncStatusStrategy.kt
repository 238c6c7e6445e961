package com.didi.global.fintech.cashier.model.strategy

/**
 * Together these allow at most 20 polls spaced 3 apart, about 60 interval units in all.
 */
const val C_POLLING_TIMES = 20 //轮询次数
const val C_POLLING_INTERVAL = 3 //轮询间隔

/**
 * How to poll the pay status: [times] polls, [freq] seconds apart. Setting [stopPollingFlag]
 * stops a polling under way after its current poll.
 */
class SyncStatusStrategy(
    var times: Int = C_POLLING_TIMES,
    var freq: Int = C_POLLING_INTERVAL,
    var strategy: Int = normal
) {
    var stopPollingFlag: Boolean = false

    companion object {
        /**
         * Poll until a final status or until the polls run out.
         */
        const val normal = 0
    }
}
