/*
 * Tracking of the secondary category icons (the sub row and the lower half of a combined grid
 * cell): each icon shown and each icon tapped, with its category, activity and resource ids and
 * its position.
 */
package com.didi.soda.home.manager

import com.didi.soda.customer.foundation.tracker.OmegaTracker
import com.didi.soda.home.kingkong.sub.SecondaryKingKongItemModel

object SubKingKongOmegaHelper {

    @JvmStatic
    fun trackItemExpose(item: SecondaryKingKongItemModel?, position: Int) = track("sailing_c_x_home_sub_kingkong_item_sw", item, position)

    @JvmStatic
    fun trackItemClick(item: SecondaryKingKongItemModel?, position: Int) = track("sailing_c_x_home_sub_kingkong_item_ck", item, position)

    private fun track(event: String, item: SecondaryKingKongItemModel?, position: Int) {
        item ?: return
        OmegaTracker.Builder.create(event)
            .addEventParam("title", item.title)
            .addEventParam("cate_id", item.cateId)
            .addEventParam("activity_id", item.activityId)
            .addEventParam("resource_id", item.resourceId)
            .addEventParam("rec_id", item.recId)
            .addEventParam("position", position)
            .build().track()
    }
}
