/*
 * Stand-in (didihttp): a request, by its URL.
 */
package didihttp;

public final class Request {

    private final String mUrl;

    public Request(String url) {
        mUrl = url;
    }

    public String url() {
        return mUrl;
    }
}
