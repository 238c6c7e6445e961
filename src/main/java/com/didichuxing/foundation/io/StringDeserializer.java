/*
 * Reads a response body as UTF-8 text.
 */
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the whole body as UTF-8 whatever charset the content type names, and closes the stream
 * when done.
 */
public class StringDeserializer implements Deserializer<String> {

    @Override
    public String deserialize(InputStream in) throws IOException {
        return Streams.readFully(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
