/*
 * Builds one KingKong grid item from a CategoryEntity and its FeedPayload, copying the entity's
 * fields into mutable properties during construction. The companion keeps a daily exposure record
 * for grocery-mode tags as a single JSON string in TagStorage. needShowGroceryTag reads that
 * record while the item is built and sets showGroceryTag. saveShowTime adds to a tag key's count
 * and writes the whole record back. Both use the same storage key and identity string, so a record
 * saved on another day or under another uid counts as empty.
 */
package com.didi.soda.home.kingkong

import android.text.TextUtils
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.foundation.sdk.storage.Storage
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.TagEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.AdExtraEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.AllCategoryEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.CategoryEntity
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.datasource.parser.FeedPayload
import com.didi.soda.home.manager.TagStorage
import reporting.ExceptionReporter
import java.text.SimpleDateFormat
import java.util.Date

open class KingKongItemModel(categoryEntity: CategoryEntity, payload: FeedPayload) : RecyclerModel {

    var url: String? = null

    var img: String? = null

    var bgColor: String? = null

    var title: String? = null

    var cateId: String? = null

    var activityId: String? = null

    var resourceId: String? = null

    var activityCate: String? = null

    var subItems: AllCategoryEntity? = null

    var payload: FeedPayload? = null

    var selected: Int? = 0

    var type: Int? = 0

    /**
     * Starts as ORIGINAL_STYLE, and the init block never sets it, so any other style has to be
     * assigned after construction.
     */
    var style: Int = KingKongModel.KingKongStyle.ORIGINAL_STYLE.styleValue

    var tag: TagEntity? = null

    var adExt: AdExtraEntity? = null

    var recId: String? = null

    var shown: Boolean = false

    companion object {

        const val TYPE_DEFAULT: Int = 1 // 常规模式
        const val TYPE_GROCERY_TAG: Int = 2 // 杂货铺tag模式

        /**
         * One formatter is shared by both methods and formats in the default time zone, so the day
         * boundary follows the device clock.
         */
        private val dateFormat = SimpleDateFormat("yyyyMMdd")

        // Exposure counts are kept per day and per user: "yyyyMMdd@uid"
        private fun getSaveIdentity(): String {
            val currentTimeMillis = System.currentTimeMillis()
            return dateFormat.format(Date(currentTimeMillis)) + "@" + LoginUtil.getUid()
        }

        /**
         * Returns true only for grocery-tag items with non-empty tag content that are still under
         * their daily limit. A missing, null-parsed, stale or map-less record counts as no shows
         * yet. For example, tag.exposureTimes 3 and a stored count of 2 give 2 < 3, so the tag
         * shows. Once saveShowTime brings the count to 3, it no longer shows. Any exception is
         * reported and hides the tag.
         */
        private fun needShowGroceryTag(model: KingKongItemModel): Boolean {
            try {
                if (model.type != TYPE_GROCERY_TAG) { // 杂货铺的TAG
                    return false
                }
                val tagEntity = model.tag ?: return false
                if (TextUtils.isEmpty(tagEntity.content)) {
                    return false
                }
                val today = getSaveIdentity()
                val storage: Storage? = ServiceLocator.getService(TagStorage::class.java)
                val json = storage?.getString("key_king_kong_tag_exposure")
                if (json.isNullOrEmpty()) {
                    return true
                }
                val tagExposureInfo = GsonUtil.fromJson(json, TagExposureInfo::class.java)
                if (tagExposureInfo == null || !TextUtils.equals(tagExposureInfo.saveKey, today) || tagExposureInfo.exposureInfo == null) {
                    return true
                }
                // A tag without a cache key can't be counted, so it is never shown once a record
                // for today exists.
                val key = tagEntity.getCacheKey() ?: return false
                val exposureTimes = tagExposureInfo.exposureInfo?.get(key) ?: 0
                return exposureTimes < tagEntity.exposureTimes
            } catch (exception: Exception) {
                ExceptionReporter.report(exception)
                return false
            }
        }

        /**
         * Adds exposureTime to today's count for key and stores the whole record again. For
         * example, a stored {k:2} for today plus saveShowTime(k, 1) stores {k:3}. A record from an
         * earlier day is dropped first, so the count restarts at 1. An empty key, or a count of
         * zero or less, changes nothing.
         */
        fun saveShowTime(key: String?, exposureTime: Int) {
            if (key.isNullOrEmpty() || exposureTime <= 0) {
                return
            }
            val today = getSaveIdentity()
            val storage: Storage? = ServiceLocator.getService(TagStorage::class.java)
            val json = storage?.getString("key_king_kong_tag_exposure")
            var tagExposureInfo: TagExposureInfo? = null
            if (json.isNullOrEmpty()) {
                tagExposureInfo = TagExposureInfo()
                tagExposureInfo.saveKey = today
            } else {
                try {
                    // A parse failure is reported and leaves the record null, so the check below
                    // replaces it with a fresh one instead of abandoning the save.
                    tagExposureInfo = GsonUtil.fromJson(json, TagExposureInfo::class.java)
                } catch (exception: Exception) {
                    ExceptionReporter.report(exception, ExceptionKind.UNEXPECTED)
                }
                if (tagExposureInfo == null || !TextUtils.equals(tagExposureInfo.saveKey, today)) {
                    tagExposureInfo = TagExposureInfo()
                    tagExposureInfo.saveKey = today
                }
            }
            if (tagExposureInfo == null) {
                return
            }
            if (tagExposureInfo.exposureInfo == null) {
                tagExposureInfo.exposureInfo = HashMap()
            }
            val exposureInfo = tagExposureInfo.exposureInfo
            val exposureTimes = exposureInfo!![key] ?: 0
            exposureInfo[key] = exposureTimes + exposureTime
            try {
                val storage: Storage? = ServiceLocator.getService(TagStorage::class.java)
                storage?.putString("key_king_kong_tag_exposure", GsonUtil.toJson(tagExposureInfo))
            } catch (exception: Exception) {
                ExceptionReporter.report(exception, ExceptionKind.UNEXPECTED)
            }
        }
    }

    /**
     * Declared before the init block so its false initializer runs first; moved below init, it
     * would overwrite the computed value.
     */
    var showGroceryTag: Boolean = false

    init {
        url = categoryEntity.url
        bgColor = categoryEntity.bgColor
        img = categoryEntity.img
        title = categoryEntity.title
        cateId = categoryEntity.cateId
        activityId = categoryEntity.activityId
        resourceId = categoryEntity.resourceId
        activityCate = categoryEntity.activityCate
        subItems = categoryEntity.subItems
        this.payload = payload
        type = categoryEntity.type
        selected = categoryEntity.selected
        tag = categoryEntity.tag
        adExt = categoryEntity.adExt
        recId = payload.mRecId

        // Must stay last, because needShowGroceryTag reads type and tag, which are only copied
        // from the entity above.
        showGroceryTag = needShowGroceryTag(this)
    }
}
