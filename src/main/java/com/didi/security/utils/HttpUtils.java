/*
 * Posts a signed device-status request to STATUS_URL and returns the raw response body. post wraps
 * the caller's device info and authenticity objects together with the package name, app
 * credentials, a timestamp and a nonce. It then signs the top-level scalar fields through
 * getParamsSignature, which hashes with getMd5Digest. openConnection, writeJsonBody and
 * closeQuietly handle the HTTP plumbing, and getCertificateFingerprint is a standalone SHA-256
 * helper. Network failures become an empty string, while JSON-building errors are thrown as
 * unchecked exceptions.
 */
package com.didi.security.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    public static final String TAG = "HttpUtils";

    public static final String STATUS_URL = "https://framework.sec.miui.com/framework/device/status";
    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    /**
     * The body is encoded with the platform default charset. Output mode and the content type are
     * set before getOutputStream, because that call connects and request properties can't be
     * changed afterwards. The stream is closed in finally, so it is closed even if write throws.
     */
    public static void writeJsonBody(HttpURLConnection conn, JSONObject jsonBody) throws IOException {
        byte[] data = jsonBody.toString().getBytes();
        if (data != null) {
            conn.setDoOutput(true);
            conn.addRequestProperty("Content-Type", "application/json");
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            try {
                out.write(data);
            } finally {
                out.close();
            }
        }

    }

    /**
     * Swallows any IOException from close and accepts null, so callers can pass streams that were
     * never opened.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * The signature covers the sorted top-level keys and skips nested objects. For example,
     * appId=a&appKey=b&nonce=...&pkgName=p&timestamp=t& is followed by the secret.
     */
    public static String getParamsSignature(JSONObject params) throws JSONException {
        // 按键名排序拼接 key=value&，末尾加密钥，Base64 后取 MD5
        StringBuilder signString = new StringBuilder();
        Iterator<String> keys = params.keys();
        List<String> arrayList = new ArrayList<>();
        while (keys.hasNext()) {
            arrayList.add(keys.next());
        }
        // Natural String order makes the signature independent of JSONObject's key iteration
        // order. Uppercase sorts before lowercase, so appId comes before appKey because 'I'
        // precedes 'K'.
        arrayList.sort(Comparator.naturalOrder());
        for (String key : arrayList) {
            if(params.get(key) instanceof JSONObject){
                continue;
            }
            signString.append(key).append("=").append(params.get(key)).append("&");
        }
        signString.append(SIGN_SECRET);
        // NO_WRAP keeps the Base64 text on one line, so no line breaks enter the MD5 input. The
        // result is 32 uppercase hex characters.
        return getMd5Digest(Base64.encodeToString(signString.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    //打开网络连接
    public static HttpURLConnection openConnection(URL url) throws IOException {
        // Both timeouts are 15 s, so a stalled connect or read ends in an IOException, which post
        // turns into an empty result. Caching is off so every status query reaches the server.
        HttpURLConnection certificateConn = (HttpURLConnection) url.openConnection();
        certificateConn.setConnectTimeout(15 * 1000);
        certificateConn.setReadTimeout(15 * 1000);
        certificateConn.setUseCaches(false);
        certificateConn.setDoInput(true);
        return certificateConn;
    }

    /**
     * 获取证书指纹字符串
     *
     * @param certificate 证书对象
     * @return 指纹字符串
     */
    public static String getCertificateFingerprint(java.security.cert.X509Certificate certificate) {
        // Any failure, including a certificate encoding error, yields an empty string rather than
        // an exception.
        try {
            // 获取证书的DER编码形式
            byte[] der = certificate.getEncoded();
            // 计算DER编码的SHA-256哈希值
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(der);
            // 将哈希值转换为字符串形式
            StringBuilder sb = new StringBuilder();
            // Each of the 32 SHA-256 bytes becomes two uppercase hex digits plus a colon. Trimming
            // the last colon gives a 95-character string of the form 0A:1B:...:FF.
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
                sb.append(":");
            }
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            return sb.toString();
        } catch (Exception e) {
            // 处理异常
            return "";
        }
    }

    public static String getMd5Digest(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number non-negative, and %032X pads it with leading zeros. A
            // digest that starts with a zero byte therefore still yields exactly 32 hex
            // characters.
            BigInteger no = new BigInteger(1, md.digest());
            return String.format("%1$032X", no);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the response body only for HTTP 200. Any other status, or an IOException, yields an
     * empty string.
     */
    public static String post(Context context, JSONObject deviceInfo, JSONObject authenticity, String appId, String appKey, String packageName) {
        JSONObject params = new JSONObject();
        String result = "";
        try {
            params.put("data", deviceInfo);
            params.put("authenticity", authenticity);
            params.put("pkgName", packageName);
            params.put("appId", appId);
            params.put("appKey", appKey);
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // timestamp and nonce each read the clock separately. The nonce is the millisecond
            // value with the package name appended, such as 1234com.example.app for a clock value
            // of 1234.
            params.put("nonce", String.valueOf(System.currentTimeMillis()) + packageName);
            // The signature is computed before sign is added, so it does not cover itself. data
            // and authenticity are JSONObjects and are left out, so only appId, appKey, nonce,
            // pkgName and timestamp are signed.
            params.put("sign", getParamsSignature(params));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(STATUS_URL);
            connection = openConnection(url);
            connection.setRequestMethod("POST");
            writeJsonBody(connection, params);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                byteArrayOutputStream = new ByteArrayOutputStream();

                byte[] buffer = new byte[4096];
                int bytesRead;
                // Copies the response in 4096-byte chunks until read returns -1 at end of stream.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }

                // toString decodes the collected bytes with the platform default charset.
                result = byteArrayOutputStream.toString();
            }
        } catch (IOException exception) {
            result = "";
        } finally {
            closeQuietly(inputStream);
            closeQuietly(byteArrayOutputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
