/*
 * Holds the stored daily record: the identity string plus per-key exposure counts.
 */
package com.didi.soda.home.kingkong

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class TagExposureInfo : IEntity {
    var saveKey: String = ""
    var exposureInfo:HashMap<String, Int>? = null
}
