package com.didi.payment.commonsdk.net;

import android.content.Context;

import com.didi.global.fintech.service.http.CommonNetService;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;

/**
 * Base of the wallet's request models: the typed service of the wallet gateway host, and the
 * common parameters each call sends.
 */
public class WNetModel<S extends RpcService> {

    private final Context context;
    private final S service;

    public WNetModel(Context context, Class<S> serviceClass) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.service = new RpcServiceFactory(this.context)
                .newRpcService(serviceClass, CommonNetService.INSTANCE.getWalletBaseHost());
    }

    public Context getContext() {
        return context;
    }

    public S getService() {
        return service;
    }

    /** A new map of the common parameters, for the caller to add its own to. */
    public HashMap<String, Object> getCommonParam(Context context) {
        return PayBaseParamUtil.getHttpBaseParams(context);
    }
}
