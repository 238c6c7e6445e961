/*
 * Carries an order-count tip that can be passed through a Parcel, for example inside a Bundle. The
 * Parcel constructor and writeToParcel must handle the two ints in the same order:
 * currentFinishedOrderNum first, then isShow.
 */
package com.didi.soda.customer.foundation.rpc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class OrderEntTipEntity implements IEntity, Parcelable {

    private static final long serialVersionUID = -4068522744592119214L;

    // 完成订单数
    public int currentFinishedOrderNum;

    // 0 不展示; 1 展示
    public int isShow;

    /**
     * Reads in the same order writeToParcel writes; swapping these two lines would silently swap
     * the two values.
     */
    public OrderEntTipEntity(Parcel in) {
        currentFinishedOrderNum = in.readInt();
        isShow = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<OrderEntTipEntity> CREATOR = new Creator<OrderEntTipEntity>() {
        @Override
        public OrderEntTipEntity createFromParcel(android.os.Parcel source) {
            return new OrderEntTipEntity(source);
        }

        @Override
        public OrderEntTipEntity[] newArray(int size) {
            return new OrderEntTipEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(currentFinishedOrderNum);
        dest.writeInt(isShow);
    }
}
