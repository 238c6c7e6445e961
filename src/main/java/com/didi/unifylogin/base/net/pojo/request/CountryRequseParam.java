/*
 * Asks for the popular countries, with one country pinned first when given.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountryRequseParam extends BaseParam implements Serializable {

    @SerializedName("pinned_country")
    public String pinnedCountry;

    public CountryRequseParam(Context context) {
        super(context, 0);
    }

    public CountryRequseParam setPinnedCountry(String pinnedCountry) {
        this.pinnedCountry = pinnedCountry;
        return this;
    }
}
