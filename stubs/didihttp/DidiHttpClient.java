/*
 * Stand-in for the maker's HTTP client (didihttp, not in this tree): the client an interceptor is
 * made for; it keeps its interceptors.
 */
package didihttp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DidiHttpClient {

    private final List<Interceptor> mInterceptors = new CopyOnWriteArrayList<>();

    public List<Interceptor> interceptors() {
        return mInterceptors;
    }
}
