/*
 * Holds the combined state of two concurrent requests, a header and a feed, for one refresh. Every
 * transition goes through a with* method. It copies the object, updates the copy, merges the
 * response code into a combined status, and hands the copy to dispatchCallback, so earlier
 * snapshots stay unchanged. A refresh starts with withRefreshLoading or withStandaloneFeedLoading,
 * which stamp refreshStartTime. Each response then stamps its own time and reports a performance
 * event before merging.
 */
package com.didi.soda.home.topgun.manager

import logging.AppLogger
import com.didi.soda.customer.app.constant.Const
import com.didi.soda.customer.foundation.tracker.OmegaTracker
import com.didi.soda.customer.repo.RepoResource

/**
 * dispatchCallback receives every new snapshot and is shared by all copies, so one listener sees
 * the whole sequence.
 */
class ConcurrentResource<T>(val dispatchCallback: (ConcurrentResource<T>) -> Unit) {

    var currentStatus: ConcurrentRequestStatus = ConcurrentRequestStatus.Init

    /**
     * Status held before the most recent merge; together with consumedStatus it tells whether a
     * header-first state was already handled.
     */
    var lastStatus: ConcurrentRequestStatus = ConcurrentRequestStatus.Init

    /**
     * copy() does not carry this field, so each new snapshot starts with Init until
     * withConsumedStatus sets it.
     */
    var consumedStatus: ConcurrentRequestStatus = ConcurrentRequestStatus.Init

    var headerResource: RepoResource<T>? = null

    var feedResource: RepoResource<T>? = null

    var refreshStartTime: Long = 0

    var headerResponseTime: Long = 0

    var feedResponseTime: Long = 0

    var scene: Int = 5

    private constructor(
        currentStatus: ConcurrentRequestStatus,
        lastStatus: ConcurrentRequestStatus,
        headerResource: RepoResource<T>? = null,
        feedResource: RepoResource<T>? = null,
        dispatchCallback: (ConcurrentResource<T>) -> Unit,
        refreshStartTime: Long = 0,
        headerResponseTime: Long = 0,
        feedResponseTime: Long = 0,
        scene: Int = 5
    ) : this(dispatchCallback) {
        this.currentStatus = currentStatus
        this.lastStatus = lastStatus
        this.headerResource = headerResource
        this.feedResource = feedResource
        this.refreshStartTime = refreshStartTime
        this.headerResponseTime = headerResponseTime
        this.feedResponseTime = feedResponseTime
        this.scene = scene
    }

    fun copy(): ConcurrentResource<T> {
        return ConcurrentResource(currentStatus, lastStatus, headerResource, feedResource, dispatchCallback = dispatchCallback, refreshStartTime = refreshStartTime, headerResponseTime = headerResponseTime, feedResponseTime = feedResponseTime, scene = scene)
    }

    /**
     * Returns a copy marking which status the consumer has handled; the original keeps its own
     * value.
     */
    fun withConsumedStatus(lastConsumedStatus: ConcurrentRequestStatus): ConcurrentResource<T> {
        val copy = copy()
        val consumedStatus = lastConsumedStatus
        copy.consumedStatus = consumedStatus
        return copy
    }

    fun withFeedResource(feedResource: RepoResource<T>, feedRequestStatusCode: Int, standaloneFeed: Boolean): ConcurrentResource<T> {
        val copy = copy()
        copy.feedResource = feedResource
        // Stamped before tracking so the reported duration is this response time minus
        // refreshStartTime.
        copy.feedResponseTime = System.currentTimeMillis()
        trackRequestPerformance(false, feedRequestStatusCode, copy)
        // mergeStatus runs on the copy, so the callback gets the new snapshot. If the merged code
        // has no matching status, the copy keeps its old status and no callback fires.
        copy.mergeStatus(feedRequestStatusCode, false)
        return copy
    }

    fun withHeaderResource(headerResource: RepoResource<T>, headerRequestStatusCode: Int): ConcurrentResource<T> {
        val copy = copy()
        copy.headerResource = headerResource
        copy.headerResponseTime = System.currentTimeMillis()
        trackRequestPerformance(true, headerRequestStatusCode, copy)
        copy.mergeStatus(headerRequestStatusCode, true)
        return copy
    }

    fun isHeaderFirstFail(): Boolean {
        // True only when the previous status and the consumed status are both HeaderFirstFail.
        return (lastStatus is ConcurrentRequestStatus.Fail.HeaderFirstFail) and (consumedStatus is ConcurrentRequestStatus.Fail.HeaderFirstFail)
    }

    fun isHeaderFirstSuccess(): Boolean {
        return (lastStatus is ConcurrentRequestStatus.Success.HeaderFirstSuccess) and (consumedStatus is ConcurrentRequestStatus.Success.HeaderFirstSuccess)
    }

    fun hasFeedResult(): Boolean = currentStatus.feedStatusCode > 16

    fun hasHeaderResult(): Boolean = currentStatus.headerStatusCode > 4096

    fun withRefreshLoading(scene: Int): ConcurrentResource<T> {
        val copy = copy()
        copy.refreshStartTime = System.currentTimeMillis()
        copy.headerResponseTime = 0
        copy.feedResponseTime = 0
        copy.currentStatus = ConcurrentRequestStatus.Loading.RefreshLoading
        copy.lastStatus = ConcurrentRequestStatus.Init
        copy.headerResource = RepoResource.loading()
        copy.feedResource = RepoResource.loading()
        copy.scene = scene
        // Dispatched here because no merge happens in this path, so listeners see the loading
        // state before any response.
        dispatchCallback.invoke(copy)
        return copy
    }

    // Combines the new request's code with the other request's current code
    fun mergeStatus(statusCode: Int, isHeader: Boolean) {
        AppLogger.info(TAG, "before merge --> originStatus is ${currentStatus::class.simpleName}, code is 0x${currentStatus.code.toString(16)}")
        // Takes the other request's part from currentStatus. For example, a header code of 0x2000
        // with a current feed part of 0x20 gives newCode 0x2020, which fromCode must map to a
        // known status.
        val oldCode = if (isHeader) {
            currentStatus.feedStatusCode
        } else {
            currentStatus.headerStatusCode
        }
        val newCode = statusCode or oldCode
        AppLogger.info(TAG, "merged status --> newStatusCode is 0x${newCode.toString(16)}")
        val foundStatus = ConcurrentRequestStatus.fromCode(newCode)
        if (foundStatus != null) {
            AppLogger.info(TAG, "merged status --> newStatus is ${foundStatus::class.simpleName}, code is 0x${foundStatus.code.toString(16)}")
            // lastStatus is saved before being overwritten so isHeaderFirstSuccess and
            // isHeaderFirstFail can compare against the prior state.
            lastStatus = currentStatus
            currentStatus = foundStatus
            dispatchCallback.invoke(this)
        } else {
            AppLogger.e(TAG, "merged status --> can't found the status enumeration by function fromCode which code is 0x${newCode.toString(16)}")
            ErrorReporter.report(1, "0x${newCode.toString(16)}")
        }
    }

    fun getFeedResponseDuration(): Long = feedResponseTime - refreshStartTime

    fun getHeaderResponseDuration(): Long = headerResponseTime - refreshStartTime

    /**
     * Example: a start at 1000, header at 1300 and feed at 1500 gives 200. The result is negative
     * if the feed arrives first.
     */
    fun getFeedWaitDuration(): Long = feedResponseTime - headerResponseTime

    /**
     * True when the header part is 8192 and the status is HeaderFirstSuccess. It is also true for
     * AllSuccess, HeaderOnlySuccess or HeaderSuccessAbandonFeed when header-first success was not
     * both the last and the consumed status.
     */
    fun isFeedAbandoned(): Boolean {
        return (currentStatus.headerStatusCode == ConcurrentRequestStatus.HEADER_SUCCESS)
                && (currentStatus != ConcurrentRequestStatus.Success.StandaloneFeedSuccess)
                && ((currentStatus == ConcurrentRequestStatus.Success.HeaderFirstSuccess)
                || (((currentStatus == ConcurrentRequestStatus.Success.AllSuccess)
                || (currentStatus == ConcurrentRequestStatus.Success.HeaderOnlySuccess)
                || (currentStatus == ConcurrentRequestStatus.Success.HeaderSuccessAbandonFeed))
                && !isHeaderFirstSuccess()))
    }

    fun withStandaloneFeedLoading(scene: Int): ConcurrentResource<T> {
        val copy = copy()
        copy.refreshStartTime = System.currentTimeMillis()
        // headerResponseTime and lastStatus keep their values here, unlike in withRefreshLoading.
        copy.feedResponseTime = 0
        copy.currentStatus = ConcurrentRequestStatus.Loading.StandaloneFeedLoading
        copy.headerResource = null
        copy.feedResource = RepoResource.loading()
        copy.scene = scene
        dispatchCallback.invoke(copy)
        return copy
    }

    fun trackRequestPerformance(isHeader: Boolean, statusCode: Int, resource: ConcurrentResource<T>) {
        val apiName = if (isHeader) "/feed/indexHeader" else "/feed/indexFeed"
        val scene = resource.scene
        val duration = if (isHeader) resource.getHeaderResponseDuration() else resource.getFeedResponseDuration()
        // Only codes 32 and 8192 count as success and report code 0; all other codes report 1.
        val isSuccess = statusCode == ConcurrentRequestStatus.FEED_SUCCESS ||
                statusCode == ConcurrentRequestStatus.HEADER_SUCCESS
        val code = if (isSuccess) 0 else 1

        OmegaTracker.Builder.create("tech_sailing_c_page_performance")
                .addEventParam("code", code)
                .addEventParam("scene", "request")
                .addEventParam("home_scene", scene)
                .addEventParam("api_name", apiName)
                .addEventParam("req_duration", duration)
                .addEventParam("divide", if (Const.ABConfigName.isHomeFeedPartition()) 1 else 0)
                .build()
                .track()
    }

    companion object {

        const val TAG = "ConcurrentResource"

    }


}
