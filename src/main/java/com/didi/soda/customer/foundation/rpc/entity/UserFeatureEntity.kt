/*
 * Parcelable holder for one boolean, isNew, which writeToParcel stores as a single byte and the
 * Parcel constructor reads back.
 */
package com.didi.soda.customer.foundation.rpc.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Disc:用户特征
 */
class UserFeatureEntity() :Parcelable, IEntity {

    var isNew = false

    /**
     * Any nonzero byte reads as true; writeToParcel only writes 1 or 0, so a round trip keeps the
     * value.
     */
    constructor(parcel: Parcel) : this() {
        isNew = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isNew) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<UserFeatureEntity> {
        private const val serialVersionUID = -5306995635540107021L

        override fun createFromParcel(parcel: Parcel): UserFeatureEntity {
            return UserFeatureEntity(parcel)
        }

        override fun newArray(size: Int): Array<UserFeatureEntity?> {
            return arrayOfNulls(size)
        }
    }
}
