package com.didi.payment.wallet.global.wallet.view.view.home.v4.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.MessageCounter
import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.MessageLabelEntry
import com.didi.sdk.util.UiThreadHandler
import com.didiglobal.fintech.foundation.log.FntLog
import com.google.gson.Gson

/**
 * A utility class for tracking and batching bell messages based on a threshold or a polling interval.
 *
 * Use [trackMessage] whenever a new message arrives. Once the threshold is reached or
 * the delayed polling runnable fires, [performReport] is invoked with the given callback.
 *
 * Adjust [threshold] and [pollingInterval] to tune your batching strategy if needed.
 */
class MessageTracker {

    companion object {

        /**
         * Default polling interval in milliseconds, so a pending batch is sent at most 20 seconds
         * after its first message.
         */
        const val DEFAULT_POLLING_INTERVAL = 20000

        /**
         * With a threshold of 1, every tracked message is reported right away and no delayed
         * report is scheduled.
         */
        const val DEFAULT_THRESHOLD = 1

        const val MESSAGE_SLIP_KEY_PREFIX = "messageSlip"

        const val PREFS_NAME = "MessageTrackerPrefs"

        /** An in-memory cache of the messageSlip data
         *  - key  : slip identifier
         *  - value: slip data
         *
         * [IMPORTANT!!!] key and value must be String type
         * */
        private val messageSlipCache = LinkedHashMap<String, String>()

        /** Opens the preferences file of the current user. */
        private fun openPreferences(): SharedPreferences? {
            // The file name ends with the uid, so each user's slips are kept in a separate
            // preferences file.
            val context = ApplicationContextProvider.getContext()
            val userId = PayBaseParamUtil.getStringParam(context, "uid")
            val prefName = PREFS_NAME + userId
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        }

        private val sp: SharedPreferences?
            get() = openPreferences()

        /**
         * Clears the data in the messageSlip cache
         */
        @SuppressLint("ApplySharedPref", "CommitPrefEdits")
        fun clearMessageSlip() {
            // This clears every key in the file, not only slip keys, and commits synchronously
            // before the in-memory cache is cleared.
            sp?.edit()?.clear()?.commit()
            messageSlipCache.clear()
        }

        // Initialize the counter with the slips already stored
        var counter = getAllMessageSlip()?.size ?: 0

        /**
         * Holds a [Runnable] for delayed flush when messages are below the threshold.
         * If this runnable runs before the threshold is reached, we do a time-based flush.
         */
        var delayedRunnable: Runnable? = null

        /**
         * Analogous to a slip on a chart, acting as a mark, marker, reminder or notation.
         *
         * @param messageCounter slip data
         */
        @SuppressLint("ApplySharedPref")
        fun saveMessageSlip(count: Int, messageCounter: String?) {
            // For example, count 3 gives the key "messageSlip_3"; saving again with the same count
            // overwrites that slip.
            val slipKey = "${MESSAGE_SLIP_KEY_PREFIX}_$count"
            sp?.edit()?.putString(slipKey, messageCounter)?.commit()
            // A null value removes the key from the preferences and is never put in the cache.
            if (messageCounter != null) messageSlipCache[slipKey] = messageCounter
        }

        /**
         * Returns the cached slips, or loads them from the preferences into the cache
         * when the cache is empty.
         */
        fun getAllMessageSlip(): Map<String, *>? {
            // Once the cache holds anything, the preferences file is not read again until the
            // cache is cleared.
            if (messageSlipCache.isNotEmpty()) return messageSlipCache

            val all = sp?.all
            all?.forEach { (key, value) ->
                messageSlipCache[key] = value.toString()
            }
            // On a first load this returns the preferences snapshot itself rather than the cache
            // of String values.
            return all
        }
    }

    /**
     * Threshold of incoming messages before triggering a report.
     */
    var threshold: Int = DEFAULT_THRESHOLD
        set(value) {
            // Zero or negative values fall back to the default, so the threshold is always at
            // least 1.
            field = if (value <= 0) DEFAULT_THRESHOLD else value
        }

    /**
     * Delay interval (in milliseconds) for polling the state of incoming messages
     * before performing a report, if the threshold wasn't reached earlier.
     */
    var pollingInterval: Int = DEFAULT_POLLING_INTERVAL
        set(value) {
            field = if (value <= 0) DEFAULT_POLLING_INTERVAL else value
        }

    private val gson = Gson()

    /**
     * Tracks a single incoming message and updates the local counter.
     *
     * If the threshold is reached, calls [performReport].
     * Otherwise, if no delayed runnable is set, schedules a new one to enforce
     * a time-based flush after [pollingInterval].
     */
    @Synchronized
    fun trackMessage(type: Int, label: MessageLabelEntry, onReport: (MutableList<MessageCounter>) -> Unit) {
        // The counter starts from the number of stored slips, so slip keys keep counting up after
        // a restart.
        counter++

        val messageCounter = MessageCounter()

        messageCounter.countType = type
        messageCounter.identifierMap = label.identifierMap

        // Save the tracked message slip
        saveMessageSlip(counter, gson.toJson(messageCounter))

        // The threshold check comes first, so a message that reaches it reports at once even while
        // a delayed report is pending.
        when {
            // 1. Threshold reached: flush immediately
            counter >= threshold -> {
                performReport(onReport)
            }

            // 2. Otherwise, ensure delayed runnable is scheduled
            delayedRunnable == null -> {
                // Only one delayed report is pending at a time; later messages below the threshold
                // are carried by it.
                scheduleReport(onReport)
            }

            // 3. Otherwise, do nothing. Next threshold or delayed runnable will handle it.
        }
    }

    /** Cancels any scheduled delayed reporting. */
    private fun cancelDelayedReport() {
        delayedRunnable?.let { UiThreadHandler.removeCallbacks(it) }
        delayedRunnable = null
    }

    /** Resets the message counter and cancels any delayed report. */
    @Synchronized
    fun reset() {
        clearMessageSlip()
        counter = 0
        cancelDelayedReport()
    }

    /**
     * Schedules a delayed runnable to enforce time-based reporting.
     * When [pollingInterval] elapses and [counter] > 0, triggers [performReport].
     */
    private fun scheduleReport(onReport: (MutableList<MessageCounter>) -> Unit) {
        delayedRunnable = Runnable {
            // A reset before the delay ends sets the counter to 0, so this runnable then reports
            // nothing.
            if (counter > 0) {
                performReport(onReport)
            }
        }
        // Post the Runnable to the UI thread
        UiThreadHandler.postDelayed(delayedRunnable!!, pollingInterval.toLong())
    }

    /**
     * Calls the [onReport] callback with the stored slips and resets state.
     */
    private fun performReport(onReport: (MutableList<MessageCounter>) -> Unit) {
        val messageCounters: MutableList<MessageCounter> = mutableListOf()

        this.forEachSlip { _, slipValue ->
            try {
                // Values that are not JSON strings fail here and are logged and skipped without
                // stopping the batch.
                val messageCounterJson = slipValue as String
                val messageCounter = gson.fromJson(messageCounterJson, MessageCounter::class.java)
                messageCounters.add(messageCounter)
            } catch (e: Exception) {
                FntLog.e("MessageTracker", "Failed to performReport: ${e.message}")
            }
        }
        // The callback is skipped when no slip could be parsed, but state is still reset below.
        if (messageCounters.size > 0) {
            onReport.invoke(messageCounters)
        }
        // Reset after reporting
        reset()
    }

    /** Iterate through each slip entry in the sharedPreferences */
    private fun forEachSlip(block: (slipKey: String, slipValue: Any?) -> Unit) {
        // Keys without the slip prefix in the same file are ignored.
        getAllMessageSlip()?.forEach { (slipKey, slipValue) ->
            if (slipKey.startsWith(MESSAGE_SLIP_KEY_PREFIX)) {
                block(slipKey, slipValue)
            }
        }
    }

}
