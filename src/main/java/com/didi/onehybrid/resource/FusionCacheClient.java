package com.didi.onehybrid.resource;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.util.FusionMimeTypeMap;
import com.didi.sdk.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * The offline resource cache of hybrid pages: one file a URL, named by the URL's MD5, under
 * cache/fusion_cache. Containers answer requests for cached URLs from it.
 */
public final class FusionCacheClient {

    private static final FusionCacheClient INSTANCE = new FusionCacheClient();

    private FusionCacheClient() {
    }

    public static FusionCacheClient getInstance() {
        return INSTANCE;
    }

    private File fileOf(String url) {
        Context context = FusionEngine.getContext();
        if (context == null || url == null) {
            return null;
        }
        return new File(new File(context.getCacheDir(), "fusion_cache"), MD5.toMD5(url));
    }

    public boolean isCacheExist(String url) {
        File file = fileOf(url);
        return file != null && file.isFile();
    }

    /** The cached resource as a response, or null when it is not cached. */
    public WebResourceResponse getCacheResponse(String url) {
        File file = fileOf(url);
        if (file == null || !file.isFile()) {
            return null;
        }
        String mime = FusionMimeTypeMap.getMimeTypeFromUrl(url);
        try {
            return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
