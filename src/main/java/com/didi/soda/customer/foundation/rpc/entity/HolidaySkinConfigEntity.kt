/*
 * Carries nine optional holiday skin image URLs for the cart, user center, loading and
 * payment-finish screens, and can be passed between components as a Parcel. writeToParcel writes
 * the nine strings in a fixed sequence, and the Parcel constructor reads them back in that same
 * sequence, so null values survive the round trip.
 */
package com.didi.soda.customer.foundation.rpc.entity

import android.os.Parcel
import android.os.Parcelable

/**
 *
 *  Disc:节日皮肤配置文件
 */
class HolidaySkinConfigEntity() :Parcelable, IEntity {

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field on
     * one side only shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        cartImg = parcel.readString()
        userCenterHeadImg = parcel.readString()
        userCenterBgImg = parcel.readString()
        feLoadingImg = parcel.readString()
        clientLoadingImg = parcel.readString()
        finishPageTipImg = parcel.readString()
        finishPageReceiptImg = parcel.readString()
        finishPageAtDoorImg = parcel.readString()
        emptyCartImg = parcel.readString()
    }

    /**
     * 购物车皮肤
     */
    var cartImg: String? = null

    /**
     * 节日头像皮肤
     */
    var userCenterHeadImg: String? = null

    /**
     * 我的页面皮肤
     */
    var userCenterBgImg: String? = null

    /**
     * 前端页面Loading
     */
    var feLoadingImg: String? = null

    /**
     * 客户端Loading
     */
    var clientLoadingImg: String? = null

    /**
     * 支付完成页 提示
     */
    var finishPageTipImg: String? = null

    /**
     * 支付完成页 小票
     */
    var finishPageReceiptImg: String? = null

    /**
     * 支付完成页 上门
     */
    var finishPageAtDoorImg: String? = null

    /**
     * 空购物车背景图
     */
    var emptyCartImg: String? = null

    /**
     * Zero, because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(cartImg)
            writeString(userCenterHeadImg)
            writeString(userCenterBgImg)
            writeString(feLoadingImg)
            writeString(clientLoadingImg)
            writeString(finishPageTipImg)
            writeString(finishPageReceiptImg)
            writeString(finishPageAtDoorImg)
            writeString(emptyCartImg)
        }
    }

    /**
     * Named CREATOR so Kotlin emits the static CREATOR field that Android looks up when it
     * rebuilds this class from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<HolidaySkinConfigEntity> {
        private const val serialVersionUID = 2982985958210717094L

        override fun createFromParcel(parcel: Parcel): HolidaySkinConfigEntity {
            return HolidaySkinConfigEntity(parcel)
        }

        /**
         * Only allocates the slots; the framework fills them.
         */
        override fun newArray(size: Int): Array<HolidaySkinConfigEntity?> {
            return arrayOfNulls(size)
        }
    }

}
