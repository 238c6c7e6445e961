/*
 * Wraps the list of per-page entries, and a null list means no pages were supplied.
 */
package com.didi.soda.customer.foundation.rpc.entity

class WebPicResourceConfig : IEntity {

    var pages: ArrayList<WebPicResourcePageEntity>? = null

    companion object {
        private const val serialVersionUID = 9044621342930607201L;
    }
}
