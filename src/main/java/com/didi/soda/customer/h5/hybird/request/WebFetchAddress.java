/*
 * The web pages' address fetch: answers, for a scene, the address the user delivers to, the one the
 * address manager holds, as the bridge answers a page: {errno, errmsg, data} (errno 1 when no
 * address is chosen yet).
 */
package com.didi.soda.customer.h5.hybird.request;

import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.util.GsonUtil;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebFetchAddress {

    private WebFetchAddress() {
    }

    public static void fetchAddress(String scene, CallbackFunction callback) {
        AddressEntity address = CustomerManagerLoader.getManager(ICustomerAddressManager.class).getCurrentAddress();
        JSONObject answer = new JSONObject();
        try {
            answer.put("errno", address == null ? 1 : 0);
            answer.put("errmsg", address == null ? "No address for " + scene : "");
            answer.put("data", address == null ? null : GsonUtil.toJson(address));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onCallBack(answer);
    }
}
