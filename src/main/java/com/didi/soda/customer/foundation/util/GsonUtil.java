/*
 * The app's one Gson: objects to JSON and back, null-safe (a null or unreadable text gives null).
 * toJsonElement also lets a handler look at a response body's root first: a body that the
 * handler's filter flags (an error response) and a body without data are handed to it to mend.
 */
package com.didi.soda.customer.foundation.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public final class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /** Looks at a response root before it is mapped. */
    public interface DataNullHandler {
        /** ERROR: the filter flagged the response; LACKDATA: it has no data. */
        enum DataErrorType { ERROR, LACKDATA }

        boolean filter(JsonObject root);

        void handle(DataErrorType type, JsonObject root);
    }

    public static String toJson(Object value) {
        return value == null ? null : GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        return json == null ? null : GSON.<T>fromJson(json, type);
    }

    /** From a JSON text, a JSON tree, or any value whose text is JSON. */
    public static <T> T fromJsonType(Object json, Type type) {
        if (json instanceof JsonElement) {
            return fromJson((JsonElement) json, type);
        }
        return json == null ? null : GsonUtil.<T>fromJson(json.toString(), type);
    }

    public static <T> T fromJsonElement(JsonElement json, Type type) {
        return fromJson(json, type);
    }

    public static JsonElement toJsonElement(String content, DataNullHandler handler) {
        JsonElement elem = JsonParser.parseString(content);
        if (handler != null && elem != null && elem.isJsonObject()) {
            JsonObject root = elem.getAsJsonObject();
            if (handler.filter(root)) {
                handler.handle(DataNullHandler.DataErrorType.ERROR, root);
            } else if (!root.has("data") || root.get("data") instanceof JsonNull) {
                handler.handle(DataNullHandler.DataErrorType.LACKDATA, root);
            }
        }
        return elem;
    }
}
