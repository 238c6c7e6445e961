/*
 * Encodes the combined state of the home page's concurrent Header and Feed requests as one int,
 * with the Header state in bits 8–15 and the Feed state in bits 0–7. Each object's code is the sum
 * of one HEADER_* constant and one FEED_* constant, so the getters split the code by masking and
 * turn each half into a tracking value. isConcurrentFinalStatus is false for every Loading object,
 * for both standalone Feed results and for HeaderFirstSuccess, and true for the rest, including
 * HeaderFirstFail. fromCode maps a code back to one of the objects in values.
 */
package com.didi.soda.home.topgun.manager

/**
 * 首页并发请求（Header + Feed）的状态。
 *
 * 状态码由两部分组成：
 * - 高 8 位：Header 子状态（Idle / Loading / Success / Fail）
 * - 低 8 位：Feed 子状态（Loading / Success / Fail / Abandon）
 */
sealed class ConcurrentRequestStatus(val code: Int) {
    
    // ----- Init --------------------------------------------------------
    /** 初始空闲状态。 */
    object Init : ConcurrentRequestStatus(0x0000)

    // ----- Loading --------------------------------------------------------
    sealed class Loading(code: Int) : ConcurrentRequestStatus(code) {
        /** 只加载 Feed。 */
        object StandaloneFeedLoading : Loading(0x0010)

        /** 并发刷新（Header 与 Feed 均在加载）。 */
        object RefreshLoading : Loading(0x1010)

        /** Feed 已成功，Header 仍在加载。 */
        object FeedSuccessWaitHeaderLoading : Loading(0x1020)

        /** Feed 失败，Header 仍在加载。 */
        object FeedFailedWaitHeaderLoading : Loading(0x1030)

        /** Feed 已放弃，Header 仍在加载。 */
        object FeedAbandonLoading : Loading(0x1040)
    }

    // ----- Success --------------------------------------------------------
    sealed class Success(code: Int) : ConcurrentRequestStatus(code) {
        /** Header 与 Feed 均成功。 */
        object AllSuccess : Success(0x2020)

        /** Header 先返回成功，Feed 仍在加载。 */
        object HeaderFirstSuccess : Success(0x2010)

        /** Header 成功，Feed 已放弃。 */
        object HeaderSuccessAbandonFeed : Success(0x2040)

        /** Header 成功，Feed 失败。 */
        object HeaderOnlySuccess : Success(0x2030)

        /** 单独 Feed 加载完成 - 成功。 */
        object StandaloneFeedSuccess : Success(0x0020)
    }

    // ----- Fail --------------------------------------------------------------------------------
    sealed class Fail(code: Int) : ConcurrentRequestStatus(code) {
        /** Header 先返回失败，Feed 仍在加载。 */
        object HeaderFirstFail : Fail(0x3010)

        /** Header 与 Feed 均失败。 */
        object AllFail : Fail(0x3030)

        /** Header 失败，Feed 成功。 */
        object HeaderFailFeedSuccess : Fail(0x3020)

        /** 单独 Feed 加载完成 - 失败。 */
        object StandaloneFeedFail : Fail(0x0030)
    }

    /** Feed 子状态码（低 8 位）。 */
    val feedStatusCode: Int get() = code and FEED_MASK

    /** Feed 子状态对应的埋点值。 */
    val feedStatusForTrack: Int
        get() = when (feedStatusCode) {
            (FEED_SUCCESS and FEED_MASK) -> 1
            (FEED_FAIL and FEED_MASK) -> 0
            (FEED_ABANDON and FEED_MASK) -> 2
            (FEED_LOADING and FEED_MASK) -> -1
            else -> -99
        }

    /** Header 子状态码（高 8 位）。 */
    val headerStatusCode: Int get() = code and HEADER_MASK

    /** Header 子状态对应的埋点值。 */
    val headerStatusForTrack: Int
        get() = when (headerStatusCode) {
            // Header bits are compared unshifted. For example, HeaderOnlySuccess has code 0x2030,
            // which masks to 0x2000 and tracks as 1, while its Feed half, 0x30, tracks as 0.
            // Standalone Feed states mask to 0x0000 and so track as the idle value.
            HEADER_SUCCESS -> 1
            HEADER_FAIL -> 0
            HEADER_LOADING -> -1
            HEADER_IDLE -> -0x0B
            else -> -99
        }

    /** 判断是否为并发刷新的最终状态。
     *
     * Loading 态、单独 Feed 的结果态以及 [Success.HeaderFirstSuccess] 不是最终状态。
     */
    val isConcurrentFinalStatus: Boolean
        get() = when (this) {
            is Loading -> false
            is Success.StandaloneFeedSuccess -> false
            is Fail.StandaloneFeedFail -> false
            is Success.HeaderFirstSuccess -> false
            else -> true
        }

    /**
     * Prints the object's class name and its code in lowercase hex without zero padding, such as
     * HeaderOnlySuccess(code=0x2030) and StandaloneFeedSuccess(code=0x20).
     */
    override fun toString(): String {
        val name = this::class.simpleName
        return "$name(code=0x${code.toString(16)})"
    }

    /**
     * values leaves out Init, StandaloneFeedLoading and RefreshLoading, so fromCode returns null
     * for 0x0000, 0x0010 and 0x1010, as it does for any code with no matching object. All codes
     * are distinct, so find returns at most one match.
     */
    companion object {
        /** 高 8 位：Header 状态位。 */
        private const val HEADER_MASK = 0xFF00

        /** 低 8 位：Feed 状态位。 */
        private const val FEED_MASK = 0x00FF

        // ----- HEADER status --------------------------------------------
        const val HEADER_IDLE       = 0x0000
        /**
         * Header values sit in the upper byte. They are used both to build the codes and,
         * unshifted, as the keys in headerStatusForTrack.
         */
        const val HEADER_LOADING    = 0x1000
        const val HEADER_SUCCESS    = 0x2000
        const val HEADER_FAIL       = 0x3000

        // ----- FEED status --------------------------------------------
        const val FEED_LOADING      = 0x0010   // 加载中
        /**
         * Feed values fit in the lower byte. feedStatusForTrack masks them with 0x00FF, which
         * leaves them unchanged, before comparing.
         */
        const val FEED_SUCCESS      = 0x0020   // 已完成
        const val FEED_FAIL         = 0x0030   // 请求失败
        const val FEED_ABANDON      = 0x0040   // 已放弃

        /** 可由 code 反查的状态。 */
        val values: List<ConcurrentRequestStatus> = listOf(
            // Loading
            Loading.FeedSuccessWaitHeaderLoading,
            Loading.FeedFailedWaitHeaderLoading,
            Loading.FeedAbandonLoading,
            // Success
            Success.AllSuccess,
            Success.HeaderFirstSuccess,
            Success.HeaderSuccessAbandonFeed,
            Success.HeaderOnlySuccess,
            Success.StandaloneFeedSuccess,
            // Fail
            Fail.AllFail,
            Fail.HeaderFirstFail,
            Fail.HeaderFailFeedSuccess,
            Fail.StandaloneFeedFail
        )

        /** 从 [code] 反向映射到 [values] 中的状态。 */
        fun fromCode(code: Int): ConcurrentRequestStatus? =
            values.find { it.code == code }
    }
}
