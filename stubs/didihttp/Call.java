/*
 * Stand-in (didihttp): one call of a request.
 */
package didihttp;

public final class Call {

    private final Request mRequest;

    public Call(Request request) {
        mRequest = request;
    }

    public Request request() {
        return mRequest;
    }
}
