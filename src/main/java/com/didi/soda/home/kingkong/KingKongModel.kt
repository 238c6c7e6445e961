/*
 * The category icon grid ("KingKong") of the home feed: its items, the style it is laid out in
 * (one row, or pages of one or two lines) and the feed payload it came with.
 */
package com.didi.soda.home.kingkong

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.datasource.parser.FeedPayload

class KingKongModel : RecyclerModel {

    var payload: FeedPayload? = null

    var items: ArrayList<KingKongItemModel> = ArrayList()

    var style: Int = KingKongStyle.ORIGINAL_STYLE.styleValue

    /** Any other style than the single scrolling row lays the items out in pages. */
    val isPageScrollStyle: Boolean
        get() = style != KingKongStyle.ORIGINAL_STYLE.styleValue

    /** The recommendation ids of the response the grid came with. */
    fun getRecInfo(): FeedPayload? = payload

    /** The page the grid came on. */
    fun getPageInfo(): FeedPayload? = payload

    fun isValid(): Boolean = items.isNotEmpty()

    /** True when an item carries a tag, so titles get room to line up with the tagged ones. */
    fun hasTagPadding(): Boolean = items.any { it.tag != null }

    enum class KingKongStyle(val styleValue: Int) {
        ORIGINAL_STYLE(0),
        PAGE_SCROLL_STYLE_SINGLE_LINE(1),
        PAGE_SCROLL_STYLE_DOUBLE_LINE(2),
        PAGE_SCROLL_STYLE_SINGLE_AND_DOUBLE_LINE(3)
    }
}
