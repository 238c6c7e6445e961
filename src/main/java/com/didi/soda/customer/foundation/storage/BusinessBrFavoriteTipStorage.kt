/*
 * Persists a favorite tip entity as a JSON string inside the SingleStringParcelable held in
 * CustomerStorage's data. The setter serializes into data, and the getter parses it back.
 */
package com.didi.soda.customer.foundation.storage

import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.BusinessFavoriteTipEntity
import com.didi.soda.customer.foundation.storage.model.SingleStringParcelable
import com.didi.soda.customer.foundation.util.GsonUtil
import reporting.ExceptionReporter

class BusinessBrFavoriteTipStorage: CustomerStorage<SingleStringParcelable>() {

    fun getFavoriteTip(): BusinessFavoriteTipEntity? {
        // A parse failure is reported as expected and yields null, not an exception.
        try {
            return GsonUtil.fromJson(data.content, BusinessFavoriteTipEntity::class.java)
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
        }
        return null
    }

    fun setFavoriteTip(entity: BusinessFavoriteTipEntity?) {
        // If serialization fails, the stored value is replaced by null content, so the earlier tip
        // is also lost.
        data = try {
            SingleStringParcelable(GsonUtil.toJson(entity))
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            SingleStringParcelable(null as String?)
        }
    }
}
