/*
 * Short-circuits HTTP calls to endpoints that recently answered with code 596. Such URLs, with the
 * query stripped, are recorded with a timestamp. While the switch is on, later requests to them
 * within the limit window get a synthetic response instead of going to the network. The lazily
 * loaded RpcBlockInterface supplies the switch, time limits, keyword blacklist, error message and
 * tracking hooks. 596 and 501 responses are reported to its trackers.
 */
package com.didi.foundation.sdk.net.interceptor;

import android.text.TextUtils;

import com.didi.foundation.sdk.log.LogService;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

@ServiceProvider(Interceptor.class)
public class RpcBlockInterceptorRabbit implements Interceptor {


    public Logger logger = LogService.getLogger(RpcBlockInterceptorRabbit.class);

    /**
     * 596 marks a blocked endpoint, both in server replies and in the errno of the synthetic body.
     * 501 is only tracked.
     */
    public static final int CODE_BLOCKED = 596;
    public static final int CODE_TRACKING_ERROR = 501;

    // url -> 被拦截的时间戳
    public static final HashMap<String, Long> blockedUrls = new HashMap<>();

    public RpcBlockInterface blockInterface;

    /**
     * Resolves the provider once and caches it. A null result is not cached, so loading is tried
     * again on the next call.
     */
    public final RpcBlockInterface getBlockInterface() {
        if (blockInterface == null) {
            blockInterface = ServiceLoader.load(RpcBlockInterface.class).get();
        }
        return blockInterface;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        boolean isBlock = isBlocked(chain.request());
        Response response = null;
        if (isBlock) {
            //如果拦截返回596错误码，不继续请求改接口;
            logger.debug("intercept isBlock");
            RpcBlockEntity rpcBlockEntity = new RpcBlockEntity();
            rpcBlockEntity.errno = CODE_BLOCKED;
            rpcBlockEntity.errmsg = getBlockInterface().getErrorMsg();

            String json = new Gson().toJson(rpcBlockEntity);

            // The synthetic body reuses the request body's content type. It falls back to
            // application/octet-stream when there is no body or no type.
            RequestBody requesetBody = chain.request().body();
            //通过chain获取 mediaType
            MediaType type = requesetBody != null && requesetBody.contentType() != null ? requesetBody.contentType() : MediaType.parse("application/octet-stream");
            ResponseBody responseBody = ResponseBody.create(type, json);

            response = new Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(CODE_BLOCKED)
                    .message(String.valueOf(rpcBlockEntity.errmsg))
                    .body(responseBody)
                    .build();
        } else {
            //正常放行连接
            logger.debug("intercept is not Block");
            response = chain.proceed(chain.request());
            // Only responses that really came from the network can add a URL to the record.
            recordBlockedUrl(response, chain.request());
        }

        if (response != null && response.code() == CODE_BLOCKED && getBlockInterface() != null) {
            getBlockInterface().tracker596Error(getBaseUrl(chain.request()));
        }
        if (response != null && response.code() == CODE_TRACKING_ERROR && getBlockInterface() != null) {
            getBlockInterface().tracker501Error(getBaseUrl(chain.request()));
        }

        return response;
    }


    /**
     * 响应码为596时记录该url的时间戳，已记录或命中黑名单的url不记录
     */
    public final void recordBlockedUrl(Response response, final Request request) {
        if (response == null || response.body() == null || request == null || getBlockInterface() == null) {
            return;
        }
        final int status = response.code();
        String url = getBaseUrl(request);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        logger.debug("putBlockUrl status = " + status + ", url = " + url);
        // A URL already recorded keeps its first timestamp, so repeated 596 replies do not extend
        // its window. URLs containing any blacklist keyword are never recorded.
        synchronized (blockedUrls) {
            if (status == CODE_BLOCKED
                    && !blockedUrls.containsKey(url)
                    && !containsAnyKeyword(getBlockInterface().getBlackList(), url)) {
                blockedUrls.put(url, System.currentTimeMillis());
            }
        }
    }

    public final String getBaseUrl(Request request) {
        String url = request.url().toString();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Everything from the first '?' is dropped, e.g. /pay?x=1&y=2 becomes /pay.
        String[] temp = url.split("\\?");
        if (temp.length > 0) {
            url = temp[0];
        } else {
            url = null;
        }
        return url;
    }


    /**
     * Plain substring match, true as soon as any keyword occurs anywhere in the URL. An empty list
     * or URL gives false.
     */
    public final boolean containsAnyKeyword(ArrayList<String> arrayList, String url) {
        if (!CollectionUtil.isEmpty(arrayList) && !TextUtils.isEmpty(url)) {
            for (String keyWord : arrayList) {
                if (url.contains(keyWord)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 开关开启时，若该url的记录时间距今小于限制时间（加随机时间）则拦截，否则移除记录
     */
    public final boolean isBlocked(final Request request) {
        RpcBlockInterface blockInterface = getBlockInterface();
        // With no provider or the switch off, nothing is blocked and recorded URLs stay in the
        // map.
        if (blockInterface == null || !blockInterface.toggle()) {
            logger.debug("isBlock toggle = false");
            return false;
        }
        String url = getBaseUrl(request);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The window is getLimitTime plus a random share of getLimitRandomTime, in seconds, drawn
        // fresh on each call. For example, a limit of 10 and a random time of 5 give a cutoff
        // between 10 and 15 seconds after the recorded 596.
        synchronized (blockedUrls) {
            Long blockedAt = blockedUrls.get(url);
            if (blockedAt != null && System.currentTimeMillis() - blockedAt < (blockInterface.getLimitTime() + Math.random() * blockInterface.getLimitRandomTime()) * 1000) {
                blockInterface.trackerBlock(url);
                logger.debug("isBlock url = " + url + ", toggle.getLimitTime() = " + blockInterface.getLimitTime());
                return true;
            }
            // Once the window has passed, or if the URL was never recorded, the entry is dropped. The
            // request then proceeds, and a new 596 starts a new window.
            blockedUrls.remove(url);
        }

        return false;
    }
}
