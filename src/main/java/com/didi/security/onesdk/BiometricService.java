/*
 * Declares the two risk-gateway endpoints that receive biometric reports, as an interface the RPC
 * framework turns into a client. Each call sends its body map as JSON through
 * AccessSecurityGsonSerializer and its query map as URL parameters. It then hands the raw response
 * text, read by StringDeserializer, to the callback on the main thread. FlavorHelper creates the
 * client with RpcServiceFactory and passes in the host from OneSdkManager.
 */
package com.didi.security.onesdk;

import com.didichuxing.dfbasesdk.http.AccessSecurityGsonSerializer;
import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * Every request from either method passes through BizAccessInterceptor before it is sent.
 */
@Interception(BizAccessInterceptor.class)
public interface BiometricService extends RpcService {

    /**
     * 全局指纹id/人脸id变化同步风控
     */
    @Post(contentType = "application/json")
    @Path("sec/risk-gateway/common/dd_biometric_global_change_status")
    @Deserialization(StringDeserializer.class)
    @Serialization(AccessSecurityGsonSerializer.class)
    Object syncBiometricChanged(@BodyParameter("") Map<String, Object> body, @QueryParameter("") Map<String, Object> query,
                                @TargetThread(ThreadType.MAIN) Callback<String> callback);

    /**
     * 失败原因上报风控
     */
    @Post(contentType = "application/json")
    @Path("sec/risk-gateway/common/dd_biometric_global_fail_report")
    @Deserialization(StringDeserializer.class)
    @Serialization(AccessSecurityGsonSerializer.class)
    Object uploadFailReason(@BodyParameter("") Map<String, Object> body, @QueryParameter("") Map<String, Object> query,
                            @TargetThread(ThreadType.MAIN) Callback<String> callback);
}
