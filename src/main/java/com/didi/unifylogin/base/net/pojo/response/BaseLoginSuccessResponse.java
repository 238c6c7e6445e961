/*
 * A sign-in the server accepted: the ticket and uid, the user's phone, hidden e-mail, credential,
 * country and user type.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

public class BaseLoginSuccessResponse extends BaseResponse {

    @SerializedName("ticket")
    public String ticket = "";

    @SerializedName("uid")
    public long uid;

    @SerializedName("cell")
    public String cell;

    @SerializedName("email")
    public String email;

    @SerializedName("credential")
    public String credential;

    @SerializedName("country_id")
    public int countryId;

    @SerializedName("user_type")
    public int userType;
}
