/*
 * Sends a report built from a ReportFailedParam. report builds an RPC proxy on the host looked up
 * under REPORT_HOST_KEY, derives query parameters from the JSON form of the param, and posts the
 * same param as a JSON body. Results and IOExceptions are handed to HttpUtils, which forwards them
 * to the caller's AbsHttpCallback.
 */
package com.didichuxing.diface.biz.bioassay.alpha.M.report_failed;

import android.content.Context;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

public class ReportFailedModel {
    public static final String REPORT_HOST_KEY = "dd_face_global_report_living_fail";
    public Context context;

    public ReportFailedModel(Context context) {
        // Only the application context is kept, so the model does not hold on to an activity that
        // was passed in.
        this.context = context.getApplicationContext();
    }

    public void report(ReportFailedParam param, final AbsHttpCallback<ReportFailedResult> realCallback) {
        // A new factory and proxy are created on each call, so the host is looked up again every
        // time.
        RpcServiceFactory rpcService = new RpcServiceFactory(context);
        IReportFailedRequester requester = rpcService.newRpcService(IReportFailedRequester.class, HttpUtils.getHostNew(REPORT_HOST_KEY));
        // The param is serialized with Gson and that JSON string is passed to getQueryParam, so
        // the query and the body both come from the same object.
        Map<String, Object> requestParam = HttpParamUtils.getQueryParam(new Gson().toJson(param));

        requester.report(requestParam, param, new RpcService.Callback<ReportFailedResult>() {
            @Override
            public void onSuccess(ReportFailedResult result) {
                HttpUtils.successCallbackSwitch(realCallback, result);
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.failedCallbackSwitch(realCallback, e);
            }
        });
    }

    public interface IReportFailedRequester extends RpcService {
        /**
         * Gson writes the ReportFailedParam body as JSON and reads the response into a
         * ReportFailedResult.
         */
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Post(contentType = "application/json")
        void report(@QueryParameter("") Map<String, Object> queryParam, @BodyParameter("") ReportFailedParam param, Callback<ReportFailedResult> callback);
    }
}
