/*
 * Tracking of the category icon grid ("king kong"): the grid shown, each icon shown (once per
 * exposure) and each icon tapped, with the icon's category, activity and resource ids, its
 * position and, for the paged styles, how many lines the grid has.
 */
package com.didi.soda.home.manager

import com.didi.soda.customer.foundation.tracker.OmegaTracker
import com.didi.soda.home.kingkong.KingKongItemModel
import com.didi.soda.home.kingkong.KingKongModel
import com.didi.soda.home.kingkong.combine.CombineKingKongModel

object KingKongOmegaHelper {

    @JvmStatic
    fun trackKingKongShow(model: KingKongModel?) = trackExpose(model, null)

    @JvmStatic
    fun trackShow(model: KingKongModel?, lineNum: Int?) = trackExpose(model, lineNum)

    /** The combined grid shown: its cells count as its items. */
    @JvmStatic
    fun trackShow(model: CombineKingKongModel?, lineNum: Int?) {
        model ?: return
        OmegaTracker.Builder.create("sailing_c_x_home_kingkong_sw")
            .addEventParam("item_num", model.rows.size)
            .addEventParam("line_num", lineNum ?: 1)
            .build().track()
    }

    @JvmStatic
    fun trackExpose(model: KingKongModel?, lineNum: Int?) {
        model ?: return
        OmegaTracker.Builder.create("sailing_c_x_home_kingkong_sw")
            .addEventParam("item_num", model.items.size)
            .addEventParam("style", model.style)
            .addEventParam("line_num", lineNum ?: 1)
            .build().track()
    }

    @JvmStatic
    fun trackItemShow(item: KingKongItemModel?, position: Int) = trackItemExpose(item, position, null)

    @JvmStatic
    fun trackItemExpose(item: KingKongItemModel?, position: Int, lineNum: Int?) = trackItem("sailing_c_x_home_kingkong_item_sw", item, position, lineNum)

    @JvmStatic
    fun trackItemClick(item: KingKongItemModel?, position: Int, lineNum: Int?) = trackItem("sailing_c_x_home_kingkong_item_ck", item, position, lineNum)

    private fun trackItem(event: String, item: KingKongItemModel?, position: Int, lineNum: Int?) {
        item ?: return
        OmegaTracker.Builder.create(event)
            .addEventParam("title", item.title)
            .addEventParam("cate_id", item.cateId)
            .addEventParam("activity_id", item.activityId)
            .addEventParam("resource_id", item.resourceId)
            .addEventParam("rec_id", item.recId)
            .addEventParam("url", item.url)
            .addEventParam("position", position)
            .addEventParam("line_num", lineNum ?: 1)
            .build().track()
    }
}
