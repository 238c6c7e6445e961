/*
 * Writes a request body as the UTF-8 JSON of the value.
 */
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.Serializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GsonSerializer<T> extends GsonAdapter implements Serializer<T> {

    @Override
    public InputStream serialize(T value) {
        return new ByteArrayInputStream(getGson().toJson(value).getBytes(StandardCharsets.UTF_8));
    }
}
