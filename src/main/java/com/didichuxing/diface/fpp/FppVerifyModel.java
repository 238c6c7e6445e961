/*
 * Sends a face-comparison request through the foundation RPC layer and relays the parsed
 * FppVerifyResult to an AbsHttpCallback. fppVerify serializes an FppVerifyParam to JSON, derives
 * query and body maps from it, adds the image file to the body and calls the IFppVerifyRequester
 * proxy. The proxy's annotations fix multipart serialization, Gson deserialization and 30-second
 * timeouts. Both outcomes go through HttpUtils switch helpers rather than calling the callback
 * directly.
 */
package com.didichuxing.diface.fpp;

import android.content.Context;

import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * @Description : Fpp服务请求
 */
public class FppVerifyModel {

    /**
     * This is the key HttpUtils.getHostNew uses to resolve the base host for the RPC service.
     */
    public static final String BLIND_COMPARE_HOST_KEY = "dd_face_global_blindCompare";

    public Context appContext;

    public FppVerifyModel(Context appContext) {
        // Only the application context is kept, so the model does not hold an Activity alive.
        this.appContext = appContext.getApplicationContext();
    }

    public void fppVerify(FppVerifyParam fppVerifyParam,
                          final File verifyFile,
                          final AbsHttpCallback<FppVerifyResult> realCallback) {

        // The factory and service proxy are rebuilt on every call, and the host is looked up
        // afresh each time.
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(appContext);
        IFppVerifyRequester fppVerifyRequester =
                rpcServiceFactory.newRpcService(IFppVerifyRequester.class,
                        HttpUtils.getHostNew(BLIND_COMPARE_HOST_KEY));

        String paramJson = new Gson().toJson(fppVerifyParam);
        // The same JSON string feeds both maps: one becomes the query parameters and the other
        // becomes the form body.
        Map<String, Object> headPostParamMap = HttpParamUtils.getQueryParam(paramJson);
        Map bodyPostParamMap = HttpParamUtils.convertObj2Map(paramJson);
        // The fallback map keeps the put below from failing; in that case the body carries only
        // the file.
        if (bodyPostParamMap == null) {
            bodyPostParamMap = new TreeMap<String, Object>();
        }
        // The image file goes into the body under the key "files", next to the parameter fields.
        bodyPostParamMap.put("files", verifyFile);

        fppVerifyRequester.fppVerify(headPostParamMap, bodyPostParamMap, new RpcService.Callback<FppVerifyResult>() {
            @Override
            public void onSuccess(FppVerifyResult fppVerifyResult) {
                HttpUtils.successCallbackSwitch(realCallback, fppVerifyResult);
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.failedCallbackSwitch(realCallback, e);
            }


        });
    }


    /**
     * Fpp验证的http请求接口
     */
    @Timeout(connectTimeout = 30000L,
            readTimeout = 30000L,
            writeTimeout = 30000L)
    public interface IFppVerifyRequester extends RpcService {
        /**
         * The multipart boundary is fixed in the content type rather than generated per request.
         */
        @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
        @Serialization(MultiSerializerForAccessSecurity.class)
        @Deserialization(GsonDeserializer.class)
        void fppVerify(@QueryParameter("") Map<String, Object> headParam,
                       @BodyParameter("") Map<String, Object> bodyParam,
                       Callback<FppVerifyResult> callback);
    }
}
