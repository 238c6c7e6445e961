/*
 * The answer to binding an e-mail address: the address as it may be shown (hidden in part).
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

public class BindEmailByEmailCodeResponse extends BaseResponse {

    @SerializedName("email")
    public String email;
}
