/*
 * Keeps a guide entity as one JSON string inside customer storage. Reading parses that string
 * back, writing serializes the entity, and both report failures rather than throwing.
 */
package com.didi.soda.order.history2.storage

import reporting.ExceptionReporter
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.HistoryGuideStorageEntity
import com.didi.soda.customer.foundation.storage.CustomerStorage
import com.didi.soda.customer.foundation.storage.model.SingleStringParcelable
import com.didi.soda.customer.foundation.util.GsonUtil

class HistoryGuideStorage : CustomerStorage<SingleStringParcelable>() {

    /**
     * Returns null when the stored content is missing or cannot be parsed. The parse error is
     * reported as an expected kind.
     */
    fun getGuideEntity(): HistoryGuideStorageEntity? {
        return try {
            GsonUtil.fromJson(data.content, HistoryGuideStorageEntity::class.java)
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            null
        }
    }

    fun setGuideEntity(historyGuideEntity: HistoryGuideStorageEntity?) {
        // If serialization fails, the stored content is replaced with a null string, so a later
        // read returns null.
        data = try {
            SingleStringParcelable(GsonUtil.toJson(historyGuideEntity))
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
            SingleStringParcelable(null as String?)
        }
    }
}
