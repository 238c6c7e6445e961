/*
 * Holds one coupon shown in a coupon window, with its display text, image, ids, jump link and
 * scene ids. The companion's copy builds an independent instance from another one.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class CouponWindowItemEntity : IEntity {
    var tag: String? = null
    var title: String? = null
    var subTitle: String? = null
    var imgUrl: String? = null
    var content: String? = null
    var couponId: String? = null
    var batchId: String? = null
    var jumpUrl: String? = null
    var sceneIds: ArrayList<String>? = null

    companion object {
        private const val serialVersionUID = -2343199036880927125L

        /**
         * Accepts null and then returns an instance whose fields are all null except sceneIds,
         * which is an empty list. sceneIds is always a new list, so changing the copy's list
         * leaves the source's list untouched.
         */
        fun copy(item: CouponWindowItemEntity?): CouponWindowItemEntity {
            val windowItemEntity = CouponWindowItemEntity()
            windowItemEntity.title = item?.title
            windowItemEntity.imgUrl = item?.imgUrl
            windowItemEntity.subTitle = item?.subTitle
            windowItemEntity.content = item?.content
            windowItemEntity.batchId = item?.batchId
            windowItemEntity.couponId = item?.couponId
            windowItemEntity.tag = item?.tag
            windowItemEntity.sceneIds = arrayListOf<String>().apply {
                item?.sceneIds?.forEach {
                    add(it)
                }
            }
            windowItemEntity.jumpUrl = item?.jumpUrl
            return windowItemEntity
        }
    }

}
