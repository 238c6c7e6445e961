package com.didi.soda.customer.flutter.geocery

/**
 * The grocery web paths that have a Flutter page: the path segment a web url's path contains, and
 * the Flutter path that shows it. The gated and search pages are local mappings; the brand page
 * GroceryFlutterConfig adds itself.
 */
object PathConfig {

    fun brandPathSegment(): String = "/grocery/brand"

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
