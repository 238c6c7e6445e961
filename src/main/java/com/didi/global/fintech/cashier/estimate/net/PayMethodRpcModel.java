/*
 * Wraps one wallet endpoint that turns combined payment on or off. The constructor builds an
 * RpcService proxy from the annotated PayMethodRpcService interface against a fixed base URL.
 * setCombinePaymentStatus merges the common HTTP parameters from PayBaseParamUtil with the enable
 * flag and posts them. Gson handles both directions, and the callback is delivered on the main
 * thread.
 */
package com.didi.global.fintech.cashier.estimate.net;

import android.content.Context;

import com.didi.global.fintech.cashier.base.net.CashierBaseResp;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;

import global.didi.pay.threeds.network.interceptor.CashierCommonInterceptor;

import java.util.HashMap;
import java.util.Map;

public class PayMethodRpcModel {
    private static final String GLOBAL_ONLINE_URL = "https://pay.example";

    final private PayMethodRpcService mService;
    final private Context mContext;

    public PayMethodRpcModel(Context context) {
        mContext = context;
        RpcServiceFactory factory = new RpcServiceFactory(context);
        // The proxy is built once per model instance and reused for every call.
        mService = factory.newRpcService(PayMethodRpcService.class, GLOBAL_ONLINE_URL);
    }

    private HashMap<String, Object> getCommonParam(Context context) {
        return PayBaseParamUtil.getHttpBaseParams(context);
    }

    public void setCombinePaymentStatus(boolean enable, RpcService.Callback<CashierBaseResp> callback) {
        HashMap<String, Object> params = getCommonParam(mContext);
        // The flag goes in as a Boolean under "enable", next to the common parameters.
        params.put("enable", enable);
        mService.setCombinePaymentStatus(params, callback);
    }

    /**
     * Every call through this service passes CashierCommonInterceptor and gets a 30-second connect
     * timeout.
     */
    @Interception(CashierCommonInterceptor.class)
    @Timeout(connectTimeout = 30000)
    public interface PayMethodRpcService extends RpcService {
        /**
         * Posts to this path under GLOBAL_ONLINE_URL. The model ignores the declared Object return
         * value and relies on the callback for the parsed CashierBaseResp.
         */
        @Post
        @Path("/web_wallet/international/internal/pay/setCombinePaymentStatus")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonSerializer.class)
        Object setCombinePaymentStatus(@QueryParameter("") Map<String, Object> param,
                                             @TargetThread(ThreadType.MAIN) Callback<CashierBaseResp> callback);
    }

}
