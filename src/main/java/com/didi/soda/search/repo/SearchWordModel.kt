package com.didi.soda.search.repo

/**
 * A search word; SearchFrom says where the search was started.
 */
class SearchWordModel {
    enum class SearchFrom {
        EDIT
    }
}
