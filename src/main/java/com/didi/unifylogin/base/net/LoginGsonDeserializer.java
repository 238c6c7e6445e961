/*
 * Reads a passport answer into its type. A body that is no valid answer is kept in
 * invalidResponse (for the flow that reports it), tracked, and fails the call.
 */
package com.didi.unifylogin.base.net;

import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.io.Streams;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class LoginGsonDeserializer<T> extends GsonDeserializer<T> {

    public static volatile String invalidResponse = "";

    public LoginGsonDeserializer(Type type) {
        super(type);
    }

    @Override
    public T deserialize(InputStream in) throws IOException {
        String body = Streams.readFullyNoClose(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            return getGson().fromJson(body, getType());
        } catch (JsonParseException e) {
            invalidResponse = body;
            new LoginOmegaUtil("tech_pax_event_login_error")
                    .add("err_type", 3)
                    .add("err_msg", "json deserialize error")
                    .add("module", String.valueOf(getType()))
                    .send();
            throw new IOException(e);
        }
    }
}
