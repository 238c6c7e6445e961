/*
 * Runs before a route's target. It must end, now or later, with request.getInterceptor()
 * .onContinue() to go on to the next interceptor or the target, or onInterrupt() to drop the
 * route.
 */
package com.didi.drouter.router;

import androidx.annotation.NonNull;

public interface IRouterInterceptor {

    void handle(@NonNull Request request);

    interface Callback {

        void onContinue();

        void onInterrupt();
    }
}
