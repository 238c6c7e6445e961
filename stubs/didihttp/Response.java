/*
 * Stand-in (didihttp): a response, by its request and status code.
 */
package didihttp;

public final class Response {

    private final Request mRequest;
    private final int mCode;

    public Response(Request request, int code) {
        mRequest = request;
        mCode = code;
    }

    public Request request() {
        return mRequest;
    }

    public int code() {
        return mCode;
    }
}
