/*
 * Records PIX checkout analytics events through CashierOmegaSDK and keeps process-wide timestamps
 * and counters that later events turn into durations. The page lifecycle callbacks (onPageEnter,
 * onPageStart, onPageStop, onPageDestroy) work with setSkipClicked to count how often the user
 * leaves the page after a skip, and to record the first departure and the latest return.
 * trackPixPayTimeSW reports those spans. trackPixCodePageSW stores the source value that every
 * later event reuses, and it also sets the page entry time. Several timestamps start at 0, and
 * trackPixCodeTimeBT treats 0 as not yet recorded.
 */
package com.didi.global.fintech.cashier.pix.utils

import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.model.net.request.PixBankItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * Description  PIX 相关埋点点统一
 */
object CashierPixUT {

    private const val TAG = "CashierPixUT"

    /**支付方式来源*/
    private var sourceFrm = "travel"

    /**统计支付成功时长所用的变量*/
    private var firstBackStartTime: Long = 0
    /**
     * This flag is set only through setSkipClicked and cleared in onPageDestroy. While it is true,
     * each stop counts as a skip and each later start updates lastBackTime.
     */
    private var isSkipClicked = false
    /**是否是第一次执行onStart*/
    private var isFirstStart = true
    /**
     * This holds the time of the most recent return to the page while the skip flag was set. The
     * second duration in trackPixPayTimeSW uses it.
     */
    private var lastBackTime: Long = 0

    /**skip数量*/
    private var countSkipTimes = 0

    /**发现第一次skip点击时间*/
    private var firstSkipTime: Long = 0

    /**进入页面时间*/
    private var pageEnterTime: Long = 0

    /**qrcode显示时间*/
    private var qrCodeShowTime: Long = 0

    /**复制link点击时间*/
    private var copyCodeClickTime: Long = 0

    /**轮询弹窗进入时间*/
    private var pollingDlgEnterTime: Long = 0

    /**
     * Re-arming the flag makes the first onPageStart after entering count as the initial show, not
     * as a return from background.
     */
    fun onPageEnter() {
        isFirstStart = true
    }

    fun onPageStart() {
        // The first start after onPageEnter only clears the flag, so none of the skip timestamps
        // change on the initial show.
        if (isFirstStart) {
            isFirstStart = false
            CashierLog.d("CashierPixUT first start, skip resume from background")
            return
        }

        // The count is 1 only on the return that follows the first skip-driven stop, so
        // firstBackStartTime marks the first return. After a second stop the count is 2, and this
        // line no longer runs.
        if (countSkipTimes == 1) {
            firstBackStartTime = System.currentTimeMillis()
        }

        // This is overwritten on every return while the flag is set, so it ends up holding the
        // last return.
        if (isSkipClicked) {
            lastBackTime = System.currentTimeMillis()
        }

        CashierLog.d("CashierPixUT-onStart skipTimes:$countSkipTimes; firstBackStartTime:$firstBackStartTime; lastBackTime:$lastBackTime")
    }

    fun onPageStop() {
        if (isSkipClicked) {
            // The count rises only for stops that happen while the skip flag is set. Other stops
            // leave it unchanged.
            countSkipTimes += 1

            // Only the first counted stop sets firstSkipTime, so later skips do not move the start
            // of the second duration.
            if (countSkipTimes == 1) {
                firstSkipTime = System.currentTimeMillis()
            }
        }
        CashierLog.d("CashierPixUT-onStop isSkipClicked:$isSkipClicked; firstSkipTime: $firstSkipTime")
    }

    /**
     * Only the flag and the count are reset here. The timestamps keep their values until they are
     * next written.
     */
    fun onPageDestroy() {
        isSkipClicked = false
        countSkipTimes = 0
    }

    fun setSkipClicked(isClicked: Boolean) {
        isSkipClicked = isClicked
    }

    /**
     * 选择银行弹窗点击点击
     */
    fun trackPixBankPopCK(btnName: String, bankId: String?) {
        val params = mutableMapOf<String, Any?>()
        params["button_name"] = btnName
        params["bank_id"] = bankId
        CashierOmegaSDK.trackEvent("fin_gppay_pix_bank_popup_ck", params)
    }

    /**
     * 选择银行弹窗展示
     */
    fun trackPixBankPopSW(bankList: List<PixBankItem>) {
        // Each bank becomes an object with bank_id and is_available, which is 1 when its app is
        // installed and 0 otherwise. The whole array is sent as one JSON string.
        val params = mutableMapOf<String, Any>()
        val array = JSONArray()
        bankList.forEach {
            val obj = JSONObject().apply {
                put("bank_id", it.orgId)
                put("is_available", if (it.isAppInstalled) 1 else 0)
            }
            array.put(obj)
        }
        params["bank_list"] = array.toString()

        CashierOmegaSDK.trackEvent("fin_gppay_pix_bank_popup_sw", params)
    }

    /**
     * Code引导弹窗点击
     */
    fun trackPixCodeGuideDlgCK() {
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        CashierOmegaSDK.trackEvent("fin_checkout_pix_code_popup_ck", params)
    }

    /**
     * Code引导弹窗展示
     */
    fun trackPixCodeGuideDlgSW() {
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        CashierOmegaSDK.trackEvent("fin_checkout_pix_code_popup_sw", params)
    }

    /**
     * 离开支付页面弹窗弹窗点击
     */
    fun trackPixCodeLeaveDlgCK(btnName: String) {
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        params["button_name"] = btnName
        CashierOmegaSDK.trackEvent("fin_gppayment_pix_code_page_retain_popup_ck", params)
    }

    /**
     * 离开支付页面弹窗弹窗展示
     */
    fun trackPixCodeLeaveDlgSW() {
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        CashierOmegaSDK.trackEvent("fin_gppayment_pix_code_page_retain_popup_sw", params)
    }

    /**
     * PIX 支付 OR外链方式页面点击
     */
    fun trackPixCodePageCK(btnName: String) {
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        params["button_name"] = btnName

        // Only the copy and copy_key buttons start the copy timer that trackPixCodeTimeBT reads.
        if (btnName == "copy" || btnName == "copy_key"){
            copyCodeClickTime = System.currentTimeMillis()
        }

        CashierOmegaSDK.trackEvent("fin_checkout_pix_code_ck", params)
    }

    /**
     * PIX 支付 OR外链方式页面停留时长
     */
    fun trackPixCodePageExitSW() {
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        // stay_time is measured from pageEnterTime, so trackPixCodePageSW must run earlier in the
        // same page session.
        params["stay_time"] = System.currentTimeMillis() - pageEnterTime
        CashierOmegaSDK.trackEvent("fin_gppayment_pix_code_page_time_sw", params)
    }

    /**
     * PIX 支付 OR外链方式页面展示
     */
    fun trackPixCodePageSW(sourceFrm: String, isQrCodeSw: Int = 0) {
        // This replaces the shared source, so every event sent afterwards carries the new value.
        this.sourceFrm = sourceFrm
        pageEnterTime = System.currentTimeMillis()
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        params["is_qr_code_sw"] = isQrCodeSw
        CashierOmegaSDK.trackEvent("fin_checkout_pix_code_sw", params)
    }

    /**
     * PIX 支付OR外链方式轮询弹窗点击
     */
    fun trackPixCodePollingDlgCK() {
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        CashierOmegaSDK.trackEvent("fin_checkout_pix_code_polling_popup_ck", params)
    }

    /**
     * PIX 支付OR外链方式轮询弹窗展示
     */
    fun trackPixCodePollingDlgSW() {
        // This is the start time that trackPixCodePollingDlgSWTime subtracts from the current
        // time.
        pollingDlgEnterTime = System.currentTimeMillis()
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        CashierOmegaSDK.trackEvent("fin_checkout_pix_code_polling_popup_sw", params)
    }

    /**
     * PIX 支付OR外链方式轮询弹窗展示耗时
     */
    fun trackPixCodePollingDlgSWTime() {
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        params["page_duration"] = System.currentTimeMillis() - pollingDlgEnterTime
        CashierOmegaSDK.trackEvent("fin_checkout_pix_code_polling_popup_time_sw", params)
    }

    /**
     * PIX 支付OR外链方式扫码弹窗关闭点击
     */
    fun trackPixCodeQrCodeDlgCloseCK() {
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        params["button_name"] = "close"
        CashierOmegaSDK.trackEvent("fin_pix_qr_code_page_ck", params)
    }

    /**
     * PIX 支付OR外链方式扫码弹窗展示
     */
    fun trackPixCodeQrCodeDlgSW() {
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        // This sets the QR timer used by trackPixCodeTimeBT and its is_qr_code_popup_sw flag.
        qrCodeShowTime = System.currentTimeMillis()
        CashierOmegaSDK.trackEvent("fin_pix_qr_code_page_sw", params)
    }

    /**
     * PIX 支付OR外链方式结果弹窗点击
     */
    fun trackPixCodeResultDlgCK(btnName: String) {
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        params["button_name"] = btnName
        CashierOmegaSDK.trackEvent("fin_checkout_pix_code_result_popup_ck", params)
    }

    /**
     * PIX 支付OR外链方式结果弹窗展示
     */
    fun trackPixCodeResultDlgSW() {
        val params = mutableMapOf<String, Any>()
        params["source"] = sourceFrm
        CashierOmegaSDK.trackEvent("fin_checkout_pix_code_result_popup_sw", params)
    }

    /**
     * PIX 支付OR外链方式下次离开再进入时间
     */
    fun trackPixCodeTimeBT() {
        // Each of the two events is sent only if its own start time is set, and each one reports
        // whether the other action happened. Example: copy clicked at 1000, QR never shown, call
        // made at 5000. The result is one copy event with stay_time 4000 and is_qr_code_popup_sw
        // 0.
        if (copyCodeClickTime != 0L) {
            val params = mutableMapOf<String, Any>()
            params["source"] = sourceFrm
            params["stay_time"] = System.currentTimeMillis() - copyCodeClickTime
            params["is_qr_code_popup_sw"] = if (qrCodeShowTime == 0L) 0 else 1
            CashierOmegaSDK.trackEvent("fin_checkout_pix_code_page_pay_copy_code_time_bt", params)
        }

        if (qrCodeShowTime != 0L) {
            val params = mutableMapOf<String, Any>()
            params["source"] = sourceFrm
            params["stay_time"] = System.currentTimeMillis() - qrCodeShowTime
            params["is_copy_code_ck"] = if (copyCodeClickTime == 0L) 0 else 1
            CashierOmegaSDK.trackEvent("fin_checkout_pix_code_page_pay_qr_code_time_bt", params)
        }

        //赋值为0
        copyCodeClickTime = 0L
        // Clearing both timers after reporting means that a later call reports only copy clicks
        // and QR displays that happen after this one.
        qrCodeShowTime = 0L
    }

    /**
     * PIX 支付时长
     */
    fun trackPixPayTimeSW() {
        // The first duration runs from the first return after the first skip until now.
        CashierOmegaSDK.trackEvent(
            "fin_gppay_pix_pay_duration_sw",
            mutableMapOf(
                "duration_scene" to "cut_back_to_pay_success",
                "duration_time" to (System.currentTimeMillis() - firstBackStartTime)
            )
        )

        // The second duration is lastBackTime minus firstSkipTime. Example: first skip stop at
        // 10000 and last return at 25000 give 15000.
        CashierOmegaSDK.trackEvent(
            "fin_gppay_pix_pay_duration_sw",
            mutableMapOf(
                "duration_scene" to "first_cutin_to_last_cutout",
                "duration_time" to (lastBackTime - firstSkipTime)
            )
        )
    }
}
