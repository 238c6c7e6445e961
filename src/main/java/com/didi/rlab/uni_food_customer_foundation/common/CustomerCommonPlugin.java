/*
 * Host-side time query that answers asynchronously, passing milliseconds as a Long to Result.
 */
package com.didi.rlab.uni_food_customer_foundation.common;

public interface CustomerCommonPlugin {
    public interface Result<T> {
        void success(T t);
    }

    void getNtpCurrentTimeMillis(String str, boolean z, Result<Long> result);
}
