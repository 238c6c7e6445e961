/*
 * The passport's country list: one rule a country, with its id, calling code, ISO code and name.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CountryListResponse extends BaseResponse {

    @SerializedName("countries")
    public List<CountryRule> countries;

    public static class CountryRule implements Serializable {
        @SerializedName("country_id")
        public int countryId;

        @SerializedName("calling_code")
        public String callingCode;

        @SerializedName("iso_code")
        public String isoCode;

        @SerializedName("name")
        public String name;
    }
}
