/*
 * Stores a start and an end timestamp as longs and makes them Parcelable for passing between
 * Android components. writeToParcel and the Parcel constructor must handle the two fields in the
 * same order.
 */
package com.didi.soda.customer.foundation.rpc.entity.splash

import android.os.Parcel
import android.os.Parcelable

import com.didi.soda.customer.foundation.rpc.entity.IEntity

/**
 * @file TimestampPoint.kt
 * 时间线上的时间点
 */
class TimestampPoint() : Parcelable, IEntity {

    var startTimeStamp: Long = 0

    var endTimeStamp: Long = 0

    /**
     * Reads start before end, matching writeToParcel. Changing either order would swap the two
     * values on restore.
     */
    constructor(parcel: Parcel) : this() {
        startTimeStamp = parcel.readLong()
        endTimeStamp = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(startTimeStamp)
        parcel.writeLong(endTimeStamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimestampPoint> {
        override fun createFromParcel(parcel: Parcel): TimestampPoint {
            return TimestampPoint(parcel)
        }

        override fun newArray(size: Int): Array<TimestampPoint?> {
            return arrayOfNulls(size)
        }
    }

}
