/*
 * Posts multipart forms to two face-verification endpoints over OkHttp and reports the outcome
 * through an HttpCallBackListener. getBiztokenV5Final and verify each assemble their own form
 * fields and hand the built body to requestForPost. requestForPost sends the body asynchronously
 * and maps the response: a 200 status delivers the body text to onSuccess, any other status
 * delivers the code and body text to onFailure, and a transport error delivers -1 with the
 * exception message. verify takes a biz token as one of its fields, and the class keeps no
 * per-instance state.
 */
package com.didichuxing.diface.fpp;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FppHttpUtil {

    public static final String HOST = "https://api.megvii.com";
    public static final String HOST_XJP = "https://api-sgp.megvii.com";
    public static final String HOST_YINNI = "https://api-idn.megvii.com";

    /**
     * Both endpoint URLs are compile-time constants concatenated from HOST.
     */
    public static final String BIZ_TOKEN_URL = HOST + "/faceid/v5/sdk/get_biz_token";
    public static final String VERIFY_URL = HOST + "/faceid/v5/sdk/verify";

    public static String API_KEY = "YOUR_API_KEY";
    public static String API_SECRET = "YOUR_API_SECRET";
    public static final String LIVENESSID_ACTION = "YOUR_LIVENESS_ID_ACTION";
    public static final String LIVENESSID_ACTION_FLASH = "YOUR_LIVENESS_ID_ACTION_FLASH";
    public static final String LIVENESSID_FLASH = "YOUR_LIVENESS_ID_FLASH";


    /**
     * 换biztoken接口
     *
     * @param sign           签名
     * @param signVersion    签名算法版本号
     * @param livenessId     liveness_id，为空时不传
     * @param listener       回调
     */
    public void getBiztokenV5Final(String sign, String signVersion, String livenessId, HttpCallBackListener listener) {
        MultipartBody.Builder form = new MultipartBody.Builder();
        form.setType(MultipartBody.FORM);
        form.addFormDataPart("sign", sign);
        form.addFormDataPart("sign_version", signVersion);
        // liveness_id is left out of the form entirely when livenessId is null or empty, rather
        // than being sent as an empty field.
        if (!TextUtils.isEmpty(livenessId)) {
            form.addFormDataPart("liveness_id", livenessId);
        }
        requestForPost(BIZ_TOKEN_URL, form.build(), listener);
    }

    /**
     * A new client is built for each request, with 10 s connect and 20 s read timeouts. enqueue
     * returns at once, and the callbacks run on OkHttp's dispatcher thread rather than the
     * caller's, so listener code that touches UI must switch threads itself.
     */
    public void requestForPost(String url, MultipartBody mBody, final HttpCallBackListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(mBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    // -1 marks a transport-level failure, such as a timeout or refused connection,
                    // and cannot collide with a real HTTP status code.
                    listener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (listener != null) {
                    // Only exactly 200 counts as success; for example, a 201 or 204 goes to
                    // onFailure with its code and body text.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        listener.onSuccess(response.body().string());
                    } else {
                        listener.onFailure(response.code(), response.body().string());
                    }
                }
            }
        });
    }


    /**
     * 验证接口
     *
     * @param sign           签名
     * @param signVersion    签名算法版本号
     * @param biztoken       biztoken
     * @param verify_id      verify_id
     * @param uuid           uuid
     * @param image_ref1     image_ref1
     * @param listener       回调
     */
    public void verify(String sign, String signVersion, String biztoken, String verify_id, String uuid, byte[] image_ref1, final HttpCallBackListener listener) {
        MultipartBody.Builder form = new MultipartBody.Builder();
        form.setType(MultipartBody.FORM);
        form.addFormDataPart("sign", sign);
        form.addFormDataPart("sign_version", signVersion);
        // These three type fields are sent as the fixed value "0" on every call, and callers
        // cannot change them.
        form.addFormDataPart("comparison_type", "0");
        form.addFormDataPart("data_type", "0");
        form.addFormDataPart("verify_id", verify_id);
        form.addFormDataPart("encryption_type", "0");
        form.addFormDataPart("biz_token", biztoken);
        form.addFormDataPart("uuid", uuid);
        // The image is attached as a file part named image_ref1 with a generic binary media type,
        // but only when it holds at least one byte. A null or empty array sends the form without
        // that part.
        if (image_ref1 != null && image_ref1.length > 0) {
            form.addFormDataPart("image_ref1", "image_ref1", RequestBody.create(MediaType.parse("application/octet-stream"), image_ref1));
        }
        requestForPost(VERIFY_URL, form.build(), listener);
    }


}
