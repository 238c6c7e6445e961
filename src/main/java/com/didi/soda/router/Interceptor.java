/*
 * Looks at a jump before its page opens; returning true stops the jump (the interceptor may have
 * opened another route instead), false lets it go on. It may change the request's extras.
 */
package com.didi.soda.router;

public interface Interceptor {
    boolean intercept(Request request, Route route);
}
