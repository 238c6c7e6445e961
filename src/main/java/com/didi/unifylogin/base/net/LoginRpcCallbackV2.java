/*
 * What every login request reports to: the answer or the failure, each also tracked as one
 * event with the request's url (and the answer's errno). A callback adds its own attributes to
 * that event in addCustomTrackParams; overrides call super to keep the tracking.
 */
package com.didi.unifylogin.base.net;

import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponseProxy;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public abstract class LoginRpcCallbackV2<T> implements RpcService.CallbackV2<T> {

    static final String EVENT_SUCCESS = "tech_passport_request_success";
    static final String EVENT_FAILURE = "tech_passport_request_fail";

    @Override
    public void onSuccess(RpcResponseProxy<T> proxy) {
        LoginOmegaUtil event = new LoginOmegaUtil(EVENT_SUCCESS);
        if (proxy != null) {
            event.add("url", url(proxy.getRequest()));
            if (proxy.getContent() instanceof BaseResponse) {
                event.add("errno", ((BaseResponse) proxy.getContent()).errno);
            }
        }
        addCustomTrackParams(event);
        event.send();
    }

    @Override
    public void onFailure(RpcRequest request, IOException exception) {
        LoginOmegaUtil event = new LoginOmegaUtil(EVENT_FAILURE)
                .add("url", url(request))
                .add("error", exception == null ? "" : String.valueOf(exception.getMessage()));
        addCustomTrackParams(event);
        event.send();
    }

    /** The callback's own attributes for the tracked event. */
    public void addCustomTrackParams(LoginOmegaUtil event) {
    }

    private static String url(RpcRequest request) {
        return request == null ? "" : request.getUrl();
    }
}
