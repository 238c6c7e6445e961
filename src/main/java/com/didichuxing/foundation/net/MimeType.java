/*
 * A parsed media type such as "application/json; charset=utf-8": type, subtype and parameters.
 */
package com.didichuxing.foundation.net;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Type, subtype and parameter names are lower-cased. Parameter values keep their case but lose
 * double quotes.
 */
public final class MimeType {

    private final String mType;
    private final String mSubtype;
    private final Map<String, String> mParameters;
    private final String mText;

    private MimeType(String type, String subtype, Map<String, String> parameters, String text) {
        mType = type;
        mSubtype = subtype;
        mParameters = parameters;
        mText = text;
    }

    /**
     * Null for null text or text without a "/".
     */
    public static MimeType parse(String text) {
        if (text == null) {
            return null;
        }
        // Example: for "Application/JSON; Charset=\"UTF-8\"" the parts are "Application/JSON" and
        // " Charset=\"UTF-8\"", which give application, json and charset=UTF-8.
        String[] parts = text.split(";");
        // The limit of 2 keeps later slashes in the subtype, so "a/b/c" gives subtype "b/c".
        String[] kind = parts[0].trim().split("/", 2);
        if (kind.length != 2) {
            return null;
        }
        Map<String, String> parameters = new LinkedHashMap<>();
        for (int i = 1; i < parts.length; i++) {
            String[] pair = parts[i].trim().split("=", 2);
            // A parameter without "=" is skipped. A repeated name keeps its last value.
            if (pair.length == 2) {
                parameters.put(pair[0].trim().toLowerCase(Locale.ROOT), pair[1].trim().replace("\"", ""));
            }
        }
        // toString returns the original text only trimmed, not rebuilt from the parsed parts.
        return new MimeType(kind[0].trim().toLowerCase(Locale.ROOT), kind[1].trim().toLowerCase(Locale.ROOT),
                parameters, text.trim());
    }

    public String getType() {
        return mType;
    }

    public String getSubtype() {
        return mSubtype;
    }

    public String getParameter(String name) {
        // The name is matched case-insensitively and must not be null. An absent parameter gives
        // null.
        return mParameters.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return mText;
    }
}
