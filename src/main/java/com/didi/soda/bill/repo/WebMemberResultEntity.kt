/*
 * Mutable IEntity carrying two integer codes, type and status, both starting at zero.
 */
package com.didi.soda.bill.repo

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class WebMemberResultEntity : IEntity {
    var type: Int = 0
    var status: Int = 0
}
