/*
 * Serves bundled app assets in place of network responses for URLs under one fixed host prefix.
 * hookRequest strips the query, maps a trailing /captcha to /index.html and picks a MIME type by
 * extension. It then reads the file from the security_hm_verify assets folder and keeps its bytes
 * in a static cache that all instances share and only clearCache empties. A null return means no
 * substitute response is offered.
 */
package com.didichuxing.security.hmverify.slider;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HMSliderVerifyHook {

    /**
     * Keyed by the normalized URL, without the query and with captcha mapped to index.html. Only
     * non-empty asset reads are stored, so a missing or empty asset is looked up again on every
     * request.
     */
    public static Map<String, byte[]>      resourceCache = new HashMap<String, byte[]>();
    public         Map<String, String>      mimeTypes     = new HashMap<String, String>();

    public HMSliderVerifyHook(){
        mimeTypes.put("html", "text/html");
        mimeTypes.put("js", "application/javascript");
        mimeTypes.put("css", "text/css");
        mimeTypes.put("ico", "image/x-icon");
    }

    public static void clearCache(){
        resourceCache.clear();
    }

    /**
     * Only the four extensions registered in the constructor map to a type; any other extension,
     * or an empty URL, gives null.
     */
    public final String getMimeType(String url){

        if(TextUtils.isEmpty(url))
            return null;

        String ext = MimeTypeMap.getFileExtensionFromUrl(url);

        return mimeTypes.get(ext);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. It does not close the stream;
     * the caller must do that.
     */
    public final byte[] readStream(InputStream inputStream) throws Exception{

        if(inputStream == null)
            return null;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = inputStream.read(buf, 0, buf.length)) != -1){
            bos.write(buf, 0, len);
        }
        bos.flush();

        return bos.toByteArray();
    }

    /**
     * url must be non-null. Example: prefix + "/a/captcha?t=1" loses its query, becomes prefix +
     * "/a/index.html", gets text/html and is read from asset security_hm_verify/a/index.html.
     */
    public WebResourceResponse hookRequest(Context context, String url){

        if(url.startsWith("https://access-web.vendor.example")){

            int index = url.indexOf('?');
            if(index >= 0){
                url = url.substring(0, index);
            }

            if(url.endsWith("/captcha")){
                /*
                 * 特殊处理，拦截captcha也就是拦截index.html
                 */
                url = url.substring(0, url.length() - 8) + "/index.html";
            }

            String mime = getMimeType(url);
            byte[] data = resourceCache.get(url);

            // Assets are looked up only for known MIME types, so a URL with an unknown extension
            // falls through to null unless it is already cached.
            if(data == null && !TextUtils.isEmpty(mime)){

                InputStream is = null;
                // substring(33) drops the 33-character prefix checked above, leaving the path that
                // starts with a slash.
                String assetPath = "security_hm_verify" + url.substring(33);

                try{
                    is = context.getAssets().open(assetPath);
                    byte[] read = readStream(is);
                    if(read != null && read.length > 0) {
                        resourceCache.put(url, read);
                        data = read;
                    }
                }catch(Throwable e){
                    // Any failure, such as a missing asset, is only logged and leaves data null,
                    // so the method returns null.
                    e.printStackTrace();
                }finally{
                    if(is != null) {
                        try{    is.close();     }catch(Throwable e){}
                    }
                }
            }

            if(data != null){

                InputStream is = new ByteArrayInputStream(data);
                WebResourceResponse response = new WebResourceResponse(mime, "UTF-8", is);
                return response;
            }
        }

        return null;
    }
}
