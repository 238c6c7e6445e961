/*
 * Writes a map as an application/x-www-form-urlencoded body, "k1=v1&k2=v2" in the map's order,
 * both sides URL-encoded in UTF-8; null values are skipped.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.io.Serializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The whole form is built in a StringBuilder and returned as an in-memory stream of UTF-8 bytes;
 * values go through String.valueOf before encoding, so numbers and booleans appear as their text.
 */
public class FormSerializer implements Serializer<Map<String, ?>> {

    @Override
    public InputStream serialize(Map<String, ?> fields) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, ?> field : fields.entrySet()) {
            if (field.getValue() == null) {
                continue;
            }
            // The separator is written only between pairs that were kept, so skipped nulls leave
            // no stray '&': {a=1, b=null, c="x y"} gives "a=1&c=x+y".
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        return new ByteArrayInputStream(form.toString().getBytes(StandardCharsets.UTF_8));
    }
}
