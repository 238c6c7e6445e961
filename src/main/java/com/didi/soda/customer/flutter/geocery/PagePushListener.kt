package com.didi.soda.customer.flutter.geocery

import com.didi.app.nova.skeleton.Page

/**
 * Takes the pages that an intercepting GroceryFlutterPage would push, so that its host pushes them.
 */
interface PagePushListener {
    fun onPush(page: Page?)

    fun onPushForResult(page: Page?)
}
