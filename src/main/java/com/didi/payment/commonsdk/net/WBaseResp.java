package com.didi.payment.commonsdk.net;

import com.didi.payment.base.exts.ApplicationContextProvider;
import com.didi.payment.commonsdk.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of every wallet gateway reply: errno 0 means success, errmsg explains a failure.
 */
public class WBaseResp implements Serializable {

    /** errno of a request that got no usable reply. */
    public static final int ERRNO_REQUEST_FAIL = -900;

    @SerializedName("errno")
    public int errno = ERRNO_REQUEST_FAIL;

    @SerializedName("errmsg")
    public String errmsg;

    public boolean isValid() {
        return errno == 0;
    }

    /** Marks this reply as a failed request, with the network-error text as its message. */
    public WBaseResp onRequestFail() {
        errno = ERRNO_REQUEST_FAIL;
        errmsg = ApplicationContextProvider.Companion.getContext().getString(R.string.pay_base_network_error);
        return this;
    }
}
