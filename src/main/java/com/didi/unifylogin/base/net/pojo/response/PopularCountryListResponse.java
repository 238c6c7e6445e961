/*
 * The popular countries, as the server lists them.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.JsonElement;

public class PopularCountryListResponse extends BaseResponse {

    public JsonElement data;
}
