package com.didi.payment.creditcard.global.model.bean;

import com.didi.payment.creditcard.global.v2.model.ErrTipResp;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of the card gateway's replies: errno 0 is success, errmsg explains a failure, and a
 * failed sign may carry the drawer to show (err_tip).
 */
public class BaseResult implements Serializable {

    @SerializedName("errno")
    public int errNo;

    @SerializedName("errmsg")
    public String errMsg;

    @SerializedName("err_tip")
    public ErrTipResp errTipResp;
}
