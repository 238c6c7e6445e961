/*
 * Answers the membership retain route by showing a retain dialog, rate-limited by a stored history
 * of show timestamps. TimeQueue loads up to three millisecond timestamps from shared preferences.
 * show() decides from them whether the dialog may appear, and count() records a new timestamp once
 * it is shown. The held route is released with resultCode 0 on confirm, or 1 on close or when the
 * limit blocks the dialog.
 */
package com.didi.global.fintech.membership.routerHandler

import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterHelper
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.ui.dialog.MembershipDialogFactory
import com.didi.global.fintech.membership.ui.dialog.WalletCloseListener
import com.didi.global.fintech.membership.ui.dialog.WalletPositiveListener
import com.didi.global.fintech.membership.utils.MmbSPUtil
import com.didi.global.fintech.service.http.GsonProvider
import com.didi.sdk.util.TimeUtil
import com.google.gson.reflect.TypeToken
import java.util.LinkedList

@Router(scheme = ".*", host = "membership", path = "/retain", hold = true)
class RetainRouterHandler : IRouterHandler {

    /**
     * Built on first handle from the stored JSON and kept for this handler instance, so show and
     * count share one in-memory list.
     */
    private val timeQueue by lazy { createTimeQueue() }

    override fun handle(request: Request, result: Result) {
        if (!timeQueue.show()) {
            result.putExtra("resultCode", 1)
            RouterHelper.release(request)
            return
        }

        val liveData = VMProvider.launchVM.retainConfig
        MembershipDialogFactory.showDialog(request.context,
            MembershipDialogFactory.getType(liveData),
            MembershipDialogFactory.getConfig(liveData),
            WalletPositiveListener { _, dialog ->
                dialog?.dismiss()
                onConfirmClick(result, request)
            }, WalletCloseListener { _, dialog ->
                dialog?.dismiss()
                onCloseClick(result, request)
            })
        // Recorded as soon as showDialog returns, not on a click, so a shown dialog counts even if
        // the user never answers it.
        timeQueue.count()
    }

    private fun onConfirmClick(result: Result, request: Request) {
        result.putExtra("resultCode", 0)
        RouterHelper.release(request)
    }

    private fun onCloseClick(result: Result, request: Request) {
        result.putExtra("resultCode", 1)
        RouterHelper.release(request)
    }

    companion object {
        const val SP_KEY = "mmb_retain_ts"
        const val ONE_DAY_LIMIT = 24
        /**
         * Both limits go to TimeUtil.isOutOfDate along with a stored timestamp; 720 is 30 times
         * 24.
         */
        const val ONE_MONTH_LIMIT = 720

        internal fun createTimeQueue(): TimeQueue {
            return TimeQueue(MmbSPUtil.getString(Membership.applicationContext, SP_KEY, ""))
        }
    }

    internal class TimeQueue(json: String) {
        private val cacheList = LinkedList<String>()

        init {
            val list = GsonProvider.gson.fromJson<LinkedList<String>?>(
                json,
                object : TypeToken<LinkedList<String?>?>() {}.getType()
            )
            // A null parse result leaves the list empty, so the first show is allowed.
            if (list != null) {
                cacheList.addAll(list)
            }
        }

        @Synchronized
        fun count() {
            cacheList.add(System.currentTimeMillis().toString())
            // Keeps only the MAX_NUM newest stamps, so a fourth count drops the oldest before the
            // list is written back under SP_KEY.
            if (cacheList.size > MAX_NUM) {
                cacheList.removeFirst()
            }
            MmbSPUtil.putString(
                Membership.applicationContext,
                SP_KEY,
                GsonProvider.toJson(cacheList)
            )
        }

        /**
         * Stamps are kept in add order, so last() is the newest and first() the oldest. With three
         * stored, the dialog shows again only when the newest is past the day limit and the oldest
         * is past the month limit. With one or two, only the day limit applies.
         */
        fun show(): Boolean {
            if (cacheList.size == 0) {
                return true
            }
            if (!TimeUtil.isOutOfDate(cacheList.last(), ONE_DAY_LIMIT)) {
                return false
            }
            if (cacheList.size < MAX_NUM) {
                return true
            }
            if (!TimeUtil.isOutOfDate(cacheList.first(), ONE_MONTH_LIMIT)) {
                return false
            }
            return true
        }

        override fun toString(): String {
            return GsonProvider.toJson(cacheList)
        }

        companion object {
            const val MAX_NUM: Int = 3
        }
    }
}
