/*
 * Holds the request state for a paged search result: the query words, filter and sort choices, and
 * where the search came from. The PageParam load-finished and page-index hooks read and write the
 * finished and pageNumber fields, and reset returns most fields to their starting values.
 */
package com.didi.soda.search.component.result

import com.didi.soda.datasource.page.PageParam
import com.didi.soda.search.repo.SearchWordModel

class SearchResultPageParam : PageParam() {

    var finished = false

    var searchWord: String? = ""

    var keyword: String? = null

    var filter = false

    var pageNumber: Int = 0

    var tagId: String? = null

    var brandId: String? = null

    var regionId: String? = null

    var shopName: String? = null

    var query: String? = null

    var offset = 0

    var count = 0

    var suggestWord: String? = null

    var sortMode = TYPE_NONE

    //是否自动搜索
    var autoSearch = false

    var loadMore = false

    var extraParam: String? = null

    var sortOrder: String? = "0"

    var searchFrom = SearchWordModel.SearchFrom.EDIT

    var categoryFilter: String? = "0"

    var shopFilter: String? = "0"

    /**
     * Depends on the declaration order of SearchFrom, so reordering that enum changes this number.
     */
    val searchFromOrdinal: Int
        get() = searchFrom.ordinal

    companion object {

        const val TYPE_NONE = 0

        const val TYPE_FIRST = 1

        const val TYPE_SECOND = 2

        const val TYPE_THIRD = 3
    }

    override fun isLoadFinished(): Boolean {
        return finished
    }

    override fun setLoadFinished(finished: Boolean) {
        this.finished = finished
    }

    override fun getPageIndex(): Int {
        return pageNumber
    }

    override fun setPageIndex(pageNumber: Int) {
        this.pageNumber = pageNumber
    }


    /**
     * keyword, sortMode and loadMore are not touched here, and query becomes an empty string
     * rather than its initial null.
     */
    override fun reset() {
        super.reset()
        searchWord = ""
        filter = false
        autoSearch = false
        sortOrder = "0"
        searchFrom = SearchWordModel.SearchFrom.EDIT
        // Goes through the override, so it zeroes pageNumber.
        setPageIndex(0)
        tagId = null
        brandId = null
        regionId = null
        shopName = null
        query = ""
        offset = 0
        count = 0
        suggestWord = null
        extraParam = null
        categoryFilter = "0"
        shopFilter = "0"
    }
}
