/*
 * The customer app's in-memory cache of values kept between pages; the main page clears it when
 * it goes, and with it everything cached for the session's screens.
 */
package com.didi.soda.customer.foundation.util;

import java.util.concurrent.ConcurrentHashMap;

public final class CustomerCacheManager {

    private static final CustomerCacheManager INSTANCE = new CustomerCacheManager();

    private final ConcurrentHashMap<String, Object> mCache = new ConcurrentHashMap<>();

    private CustomerCacheManager() {
    }

    public static CustomerCacheManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        mCache.clear();
    }
}
