package com.didi.payment.commonsdk.net;

import com.google.gson.annotations.SerializedName;

/**
 * A wallet gateway reply whose body sits under "data"; it is valid when errno is 0 and the body
 * is there and valid itself.
 */
public class WBaseRespTemplate<T extends IValidator> extends WBaseResp {

    @SerializedName("data")
    public T data;

    @Override
    public boolean isValid() {
        return super.isValid() && data != null && data.valid();
    }
}
