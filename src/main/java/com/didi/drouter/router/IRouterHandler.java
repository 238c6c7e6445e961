/*
 * The target of a handler route. A new instance takes each request; it may write its answer into
 * the result, which reaches the caller's RouterCallback when the route is done.
 */
package com.didi.drouter.router;

import androidx.annotation.NonNull;

public interface IRouterHandler {

    void handle(@NonNull Request request, @NonNull Result result);
}
