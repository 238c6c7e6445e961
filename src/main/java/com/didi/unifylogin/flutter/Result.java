/*
 * What a login handler answers Dart: a JSON string. from() passes a JSON string on as it is and
 * writes any other object as its JSON; ok() and error() make the {errno, error} answer, errno 0
 * for success and -1 when an error names no code.
 */
package com.didi.unifylogin.flutter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public final class Result {

    public static final int CODE_ERROR = -1;

    private static final Gson GSON = new Gson();

    private Result() {
    }

    public static String from(Object data) {
        if (data instanceof String) {
            return (String) data;
        }
        return GSON.toJson(data);
    }

    public static String ok() {
        return answer(0, "");
    }

    public static String error() {
        return answer(CODE_ERROR, "");
    }

    public static String error(String message) {
        return answer(CODE_ERROR, message);
    }

    public static String error(int errno) {
        return answer(errno, "");
    }

    public static String error(int errno, String message) {
        return answer(errno, message);
    }

    private static String answer(int errno, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("errno", errno);
        json.addProperty("error", message == null ? "" : message);
        return json.toString();
    }
}
