/*
 * Reads a UTF-8 JSON response body into the type given at construction; the RPC layer passes the
 * type the callback or the method's return value asks for.
 */
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.Deserializer;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class GsonDeserializer<T> extends GsonAdapter implements Deserializer<T> {

    private final Type mType;

    public GsonDeserializer(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    @Override
    public T deserialize(InputStream in) throws IOException {
        try {
            return getGson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), mType);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }
}
