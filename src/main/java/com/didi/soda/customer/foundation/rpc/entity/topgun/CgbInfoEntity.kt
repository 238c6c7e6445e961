/*
 * The home page's CGB card (a promotion card with an image, title, subtitle and a button that
 * opens url); display 0 hides it.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class CgbInfoEntity : IEntity {
    var display: Int = 0

    var title: String? = null

    var subTitle: String? = null

    var btn: String? = null

    var image: String? = null

    var url: String? = null
}
