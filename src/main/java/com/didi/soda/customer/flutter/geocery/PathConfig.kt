package com.didi.soda.customer.flutter.geocery

import com.didi.soda.customer.foundation.tracker.param.WebPubParam

/**
 * The grocery web paths that have a Flutter page: the path segment a web url's path contains, and
 * the Flutter path that shows it. The gated and search pages are local mappings; the brand page
 * GroceryFlutterConfig adds itself (Flutter path "/grocery_brand"). The brand segment is the H5
 * brand page's path (WebPubParam.brandPath); the tree names no gated or search web path or Flutter
 * path, so theirs follow the brand page's pattern under the names of these methods.
 */
object PathConfig {

    fun brandPathSegment(): String = "/" + WebPubParam.brandPath

    fun gatedPathSegment(): String = "/grocery/gated"

    fun searchPathSegment(): String = "/grocery/search"

    fun localMappings(): List<GroceryToFlutterEntity> = listOf(
        GroceryToFlutterEntity().apply {
            pathSegment = gatedPathSegment()
            pathToFlutter = "/grocery_gated"
        },
        GroceryToFlutterEntity().apply {
            pathSegment = searchPathSegment()
            pathToFlutter = "/grocery_search"
        }
    )
}
