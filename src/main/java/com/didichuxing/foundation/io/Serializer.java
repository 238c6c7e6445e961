/*
 * Turns a value into the bytes of a request body; @Serialization names the class an RPC method
 * uses.
 */
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

public interface Serializer<T> {

    InputStream serialize(T value) throws IOException;
}
