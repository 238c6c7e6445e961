/*
 * Coordinates page data when the first page is parsed lazily, so that a second page arriving
 * before that parse finishes is held rather than consumed. stagePageIfEarly records the raw item
 * count of the first page and decides whether to stage page 1. onFirstPageParsed later marks the
 * first page as done and reports through pageCallback whether a page was staged and how the parsed
 * count differs from the raw count. It then hands any staged page once to the constructor's
 * cacheDataHandler.
 */
package com.didi.soda.customer.dynamic

import com.didi.soda.customer.repo.RepoResource
import com.google.gson.JsonObject
import logging.AppLogger

/**
 * Data processing helper for lazy loading.
 */
class LazyParseHelper<Result>(private val cacheDataHandler: ((stagedPage: UnparsedPageData<Result>) -> Unit)) {

    /**
     * The structure of staged data which should be cached.
     *
     * @param resource repo data source
     * @param valueList original data of the current page
     * @param pageIndex index of the page
     */
    class UnparsedPageData<R>(val resource: RepoResource<R>,
                              val valueList: MutableList<JsonObject>?,
                              val pageIndex: Int)

    //The number of items returned on the first page.
    var firstPageSize = 0

    //Is the first page loaded
    var isFirstPageLoaded: Boolean = false

    //Staged second page data
    var stagedPage: UnparsedPageData<Result>? = null

    //Paging callback event
    var pageCallback: ((hasCachedData: Boolean, dataDiff: Int) -> Unit)? = null

    /**
     * Determines whether a page should be staged in a staging site.
     */
    fun stagePageIfEarly(condition: Boolean, resource: RepoResource<Result>,
                         valueList: MutableList<JsonObject>?, pageIndex: Int): Boolean {

        if (pageIndex == 0) {
            // A null list counts as 0 items. onFirstPageParsed compares this value with the parsed
            // total.
            firstPageSize = valueList?.size ?: 0
        }


        //To prevent situations where the second page is returned prematurely and consumed, you need to temporarily store it and wait for the first page of the home page to be parsed.
        if (1 == pageIndex && condition && !isFirstPageLoaded) {
            //Stage the second page of data to the staging area, subsequent data merges need to be used
            stagedPage = UnparsedPageData(resource, valueList, pageIndex)
            AppLogger.info("DynamicDataSource", "The data of the second page is returned earlier than the lazy parsed data on the first page, and it is staged")
            // true tells the caller that the page was taken here and must not be processed now.
            // Any other page index, a false condition, or an already loaded first page returns
            // false.
            return true
        }

        return false
    }

    /**
     * The first page of lazy parsing is complete.
     */
    fun onFirstPageParsed(firstPageTotalRealSize: Int) {
        // This is set before the callback, so any page arriving afterwards is no longer staged.
        // Example: the raw first page had 10 items and the parse produced 12, so dataDiff is 2.
        // With a staged page, the callback gets (true, 2) and cacheDataHandler then receives the
        // staged page.
        isFirstPageLoaded = true
        //The actual total obtained minus the total returned by the interface.
        val realDataDiff = firstPageTotalRealSize - firstPageSize
        //Callback to inform whether staged data is processed
        pageCallback?.invoke(null != stagedPage, realDataDiff)
        //Staged part of the data
        stagedPage?.apply {
            AppLogger.info("DynamicDataSource", "Add the staged second page data to the list")
            cacheDataHandler(this)
        }
        // Clearing the field means a staged page is handed over only once, even if
        // onFirstPageParsed is called again.
        stagedPage = null
    }

    /**
     * Binds the callback invoked when the first page has been parsed.
     */
    fun bindPageCallback(callBack: ((hasCachedData: Boolean, dataDiff: Int) -> Unit)?) {
        pageCallback = callBack
    }
}
