/*
 * Request body whose fields are public and assigned directly rather than through setters. Only
 * os_type carries an explicit key and a default of "android"; the other keys are the field names
 * themselves.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class SecondPhoneParam extends BaseParam implements Serializable {

    public SecondPhoneParam(final Context context, final int sid) {
        super(context, sid);
    }

    public String cell;

    /**
     * Primitive ints such as user_type and open_passkey hold 0 when never assigned, while uid is a
     * boxed Long and stays null.
     */
    public int user_type;

    public HashMap<String, String> parameter;

    public int open_passkey;

    @SerializedName("os_type")
    public String os_type = "android";

    public JsonElement verification_data;

    public String last_name;

    public String method_type;

    public String ticket;

    public String first_name;

    public Long uid;
}
