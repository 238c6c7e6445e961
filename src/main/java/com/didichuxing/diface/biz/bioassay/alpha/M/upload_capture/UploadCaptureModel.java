/*
 * Uploads captured files for a session as one multipart POST. A lazily created singleton holds the
 * application context. upload builds an RPC proxy on HttpUtils.getHost() and takes query
 * parameters from the JSON of an UploadCaptureParam that holds the session id. It puts that same
 * JSON, as a map, into the multipart body together with the named files, then forwards the outcome
 * to the caller's callback through HttpUtils.
 */
package com.didichuxing.diface.biz.bioassay.alpha.M.upload_capture;

import android.content.Context;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UploadCaptureModel {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    public volatile static UploadCaptureModel instance;

    public Context context;

    private UploadCaptureModel(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used; once instance is set, later context arguments
     * are ignored.
     */
    public static UploadCaptureModel getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadCaptureModel.class) {
                if (instance == null) {
                    instance = new UploadCaptureModel(context);
                }
            }
        }
        return instance;
    }

    public void upload(final String sessionId, List<String> partPathList, List<File> partFileList, final AbsHttpCallback<UploadCaptureResult> realCallback) {
        RpcServiceFactory rpcService = new RpcServiceFactory(context);
        IUploadCaptureRequester requester = rpcService.newRpcService(IUploadCaptureRequester.class, HttpUtils.getHost());
        UploadCaptureParam param = new UploadCaptureParam();
        param.sessionId = sessionId;
        String extraParamJson = new Gson().toJson(param);
        Map<String, Object> extraParams = HttpParamUtils.getQueryParam(extraParamJson, "risk.face.data.burial.capture.push");

        Map requestParam = HttpParamUtils.convertObj2Map(extraParamJson);
        // When convertObj2Map returns null, an empty TreeMap takes its place so the file parts can
        // still be added.
        if (requestParam == null) {
            requestParam = new TreeMap<>();
        }
        // Each part name is paired with the file at the same index
        if (partPathList != null && partFileList != null && partPathList.size() == partFileList.size()) {
            for (int i = 0; i < partPathList.size(); i++) {
                requestParam.put(partPathList.get(i), partFileList.get(i));
            }
        }

        // The start time is taken before the request so the success log covers the whole round
        // trip; failures are not timed.
        final long start = System.currentTimeMillis();
        requester.upload(extraParams, requestParam, new RpcService.Callback<UploadCaptureResult>() {
            @Override
            public void onSuccess(UploadCaptureResult result) {
                HttpUtils.successCallbackSwitch(realCallback, result);
                LogUtils.d("upload consume: " + (System.currentTimeMillis() - start) + "ms");
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.failedCallbackSwitch(realCallback, e);
            }
        });
    }

    public interface IUploadCaptureRequester extends RpcService {
        /**
         * MultipartSerializer writes the map as form parts, and Gson reads the response into an
         * UploadCaptureResult.
         */
        @Post(contentType = "multipart/form-data")
        @Serialization(MultipartSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void upload(@QueryParameter("") Map<String, Object> queryParam, @BodyParameter("") Map<String, Object> param, Callback<UploadCaptureResult> callback);
    }
}
