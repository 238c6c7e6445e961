/*
 * Stand-in (didihttp): a link of a call's chain, which may change the request and the response.
 */
package didihttp;

import java.io.IOException;

public interface Interceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
