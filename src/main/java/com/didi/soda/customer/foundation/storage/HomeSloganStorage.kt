/*
 * Persists the home slogan as JSON in CustomerStorage's data and tracks whether it has been shown.
 * getSlogan parses the stored string, setSlogan serializes it back, and markSloganShowed is a
 * read-modify-write built on both.
 */
package com.didi.soda.customer.foundation.storage

import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.HomeSloganEntity
import com.didi.soda.customer.foundation.storage.model.SingleStringParcelable
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.GsonUtil
import reporting.ExceptionReporter

class HomeSloganStorage : CustomerStorage<SingleStringParcelable>() {

    fun getSlogan(): HomeSloganEntity? {
        try {
            // When the home config is enabled, null data or content returns null without calling
            // Gson. Otherwise the content goes straight to Gson, and any exception is reported and
            // turned into null.
            return if(CustomerApolloUtil.homeConfig().isEnabled){
                data?.content?.run {
                    GsonUtil.fromJson(this, HomeSloganEntity::class.java)
                }
            }else{
                GsonUtil.fromJson(data.content, HomeSloganEntity::class.java)
            }
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
        }
        return null
    }


    fun setSlogan(sloganEntity: HomeSloganEntity?) {
        data = try {
            SingleStringParcelable(GsonUtil.toJson(sloganEntity))
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
            SingleStringParcelable(null as String?)
        }

    }

    /**
     * If the stored slogan is missing or fails to parse, a fresh default entity is saved with
     * showed set, so other fields from the old value are not kept.
     */
    fun markSloganShowed() {
        val slogan = getSlogan() ?: HomeSloganEntity()
        slogan.isShowed = true
        setSlogan(slogan)
    }
}
