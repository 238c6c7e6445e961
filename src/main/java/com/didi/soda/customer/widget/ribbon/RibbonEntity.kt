/*
 * One ribbon item as the server sends it: its text and remark (with the remark's colour), an
 * icon url, and the background: a gradient (backGroundColor, turned by angle), else a solid
 * backColor, plus an optional image on the right (backGroundImg); the activity it tells of
 * (activityId) and its type, which tracking reports.
 */
package com.didi.soda.customer.widget.ribbon

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class RibbonEntity : IEntity {
    var content: String? = null
    var remark: String? = null
    var remarkColor: String? = null
    var icon: String? = null
    var backColor: String? = null
    var backGroundColor: List<String>? = null
    var angle: Int? = null
    var backGroundImg: String? = null
    var activityId: String? = null
    var type: String? = null
}
