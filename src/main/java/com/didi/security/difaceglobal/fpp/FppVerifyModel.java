/*
 * Sends one face blind-compare request and hands the outcome to a caller's callback. The parameter
 * object is turned into JSON with Gson, and the same JSON is split into a query map and a body
 * map. The image file is added to the body under "files". The request is then posted as multipart
 * through an RpcService proxy, which is built fresh on each call. Success and IOException failures
 * are passed to the HttpUtils switch helpers with the caller's AbsHttpCallback, so callers only
 * deal with that callback.
 */
package com.didi.security.difaceglobal.fpp;

import android.content.Context;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.difaceglobal.appeal.brazil.HttpUtils;
import com.didi.security.difaceglobal.utils.ApiUtil;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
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

public class FppVerifyModel {

    public Context context;

    public FppVerifyModel(Context context) {
        // Keeps the application context rather than the one passed in, so the model does not hold
        // on to an Activity; a null context fails here with a NullPointerException.
        this.context = context.getApplicationContext();
    }



    /**
     * Appended to ApiUtil.path, and the combined path is resolved to a full URL by
     * OneSdkManager.getUrl on each request.
     */
    public static final String BLIND_COMPARE_PATH = "/dd_face_global_blindCompare";


    public void fppVerify(FppVerifyParam param, File file, final AbsHttpCallback<FppVerifyResult> realCallback) {
        // A new factory and proxy are created on every call; nothing is cached between requests.
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        IFppVerifyRequester requester =
                rpcServiceFactory.newRpcService(IFppVerifyRequester.class, OneSdkManager.getUrl( ApiUtil.path  + BLIND_COMPARE_PATH));
        Gson gson = new Gson();
        String json = gson.toJson(param);
        // Both maps come from the same JSON string, so each field of FppVerifyParam can feed the
        // query string, the body, or both, as HttpParamUtils decides.
        Map<String, Object> queryParam = HttpParamUtils.getQueryParam(json);
        Map<String, Object> paramMap = HttpParamUtils.convertObj2Map(json);
        // A null body map is replaced with an empty TreeMap, so the file can still be attached and
        // sent on its own.
        if (paramMap == null) {
            paramMap = new TreeMap<>();
        }
        // The File object itself goes into the map; turning it into a multipart part is left to
        // the serializer declared on the interface.
        paramMap.put("files", file);
        requester.fppVerify(queryParam, paramMap, new RpcService.Callback<FppVerifyResult>() {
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
     * Connect, read and write each time out after 30 seconds.
     */
    @Timeout(connectTimeout = 30000, readTimeout = 30000, writeTimeout = 30000)
    public interface IFppVerifyRequester extends RpcService {
        /**
         * The body map is encoded by MultiSerializerForAccessSecurity under a fixed multipart
         * boundary, and the response is parsed by GsonDeserializer into FppVerifyResult.
         */
        @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
        @Serialization(value = MultiSerializerForAccessSecurity.class)
        @Deserialization(value = GsonDeserializer.class)
        void fppVerify(@QueryParameter("") Map<String, Object> queryParam, @BodyParameter("") Map<String, Object> bodyParam, Callback<FppVerifyResult> callback);
    }



}
