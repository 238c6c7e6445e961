/*
 * Turns a JSON response body into a CacheResponse that wraps the business type given at
 * construction, when FeatureSwitch is enabled; otherwise the parent DataDeserializer reads the
 * stream. GsonUtil first builds a tree and lets the handler below clear the data field of error
 * responses. The tree is then mapped with Gson, and any parse failure is reported, tracked and
 * logged before being rethrown as an IOException.
 */
package com.didi.soda.customer.foundation.rpc.serializer;

import reporting.ExceptionReporter;

import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.foundation.log.util.LogErrorHelper;
import com.didi.soda.customer.foundation.rpc.net.TypeUtil;
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker;
import com.didi.soda.customer.foundation.util.GsonUtil;
import com.didichuxing.foundation.io.Streams;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import encoding.Encodings;
import rpcmodel.CacheResponse;

/**
 * 将数据剥离生成业务对象
 */
public class CustomerBusinessDataDeserializer extends DataDeserializer {
    public static final String TAG = "CustomerDataDeserializer";

    public CustomerBusinessDataDeserializer(Type type) {
        super(type);
    }

    public final Object parseContent(String content) throws IOException {
        // Builds the type CacheResponse<T> at runtime, where T is getType(); for example, a
        // constructor type Foo gives CacheResponse<Foo>.
        TypeUtil.ParameterizedTypeImpl type = new TypeUtil.ParameterizedTypeImpl(null, CacheResponse.class, new Type[]{getType()});
        final String finalContent = content;
        JsonElement elem = GsonUtil.toJsonElement(content, new GsonUtil.DataNullHandler() {
            @Override
            public boolean filter(JsonObject root) {
                // Returns true only for a present, non-zero errno; a missing errno or 0 returns
                // false, and getAsInt throws on a value that is not a number.
                JsonElement errno = root.get("errno");
                return (errno != null && errno.getAsInt() != 0);
            }

            @Override
            public void handle(DataErrorType type, JsonObject root) {
                // Replaces data with JSON null, so the data field of an error response maps to
                // null instead of the business type.
                root.remove("data");
                root.add("data", null);
                // Only the LACKDATA case is tracked, and always under the fixed error type
                // "shop/index".
                if (type == DataErrorType.LACKDATA) {
                    ErrorTracker.create("sailing_c_parse_exceptions")
                            .addModuleName("api")
                            .addParam("content_json", finalContent)
                            .addErrorType("shop/index")
                            .build()
                            .track();
                }
            }
        });
        try {
            Object result = GsonUtil.fromJson(elem, type);
            return result;

        } catch (JsonParseException exception) {
            ExceptionReporter.report(exception, ExceptionKind.UNEXPECTED);
            ErrorTracker.create("sailing_c_parse_exceptions")
                    .addModuleName("api")
                    .addErrorType(getType().toString())
                    .addParam("content_json", finalContent)
                    .addErrorMsg(ErrorTracker.toErrorMsg(exception))
                    .build()
                    .track();
            LogErrorHelper.INSTANCE.logException(TAG, exception);
            // Rethrown as IOException, the only checked exception this method declares.
            throw new IOException(exception);
        }
    }

    @Override
    public Object deserialize(InputStream content) throws IOException {
        if (FeatureSwitch.INSTANCE.isEnabled()) {
            // The whole body is buffered in memory and decoded with Encodings.DEFAULT_CHARSET
            // before parsing.
            byte[] bytes = Streams.readFullyNoClose(new BufferedInputStream(content));
            return parseContent(new String(bytes, Encodings.DEFAULT_CHARSET));
        } else {
            return super.deserialize(content);
        }
    }
}
