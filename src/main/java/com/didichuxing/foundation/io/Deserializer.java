/*
 * Turns the bytes of a response body into a value; @Deserialization names the class an RPC method
 * uses.
 */
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

public interface Deserializer<T> {

    T deserialize(InputStream in) throws IOException;
}
