/*
 * Holds an optional slogan list and a coupon entrance, both null until assigned; each nested type
 * keeps its own version constant.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class HomeAdditionEntity : IEntity {

    var sloganList: List<SloganItem>? = null
    var couponEntrance: CouponEntrance? = null


    companion object {
        const val serialVersionUID = 26438691686821949L
    }

    class SloganItem : IEntity {
        /**
         * Non-null and defaults to 0, unlike the nullable text fields below.
         */
        var sloganType: Int = 0
        var title: String? = null
        var icon: String? = null
        var url: String? = null
        var desc: String? = null

        companion object {
            const val serialVersionUID = 26458691686821949L
        }
    }

    class CouponEntrance : IEntity {
        /**
         * A Long initialised to 0, so an unset time reads as 0, not null.
         */
        var lastCouponBindTime = 0L

        companion object {
            private const val serialVersionUID = 7922371633301559355L
        }
    }
}
