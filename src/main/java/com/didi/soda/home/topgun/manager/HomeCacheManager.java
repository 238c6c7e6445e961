/*
 * The shops of the home feed as the feed sent them, by shop id, so that a shop page opened from a
 * card can show them before its own answer comes. A first-page answer empties it.
 */
package com.didi.soda.home.topgun.manager;

import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity;

import java.util.HashMap;
import java.util.Map;

public final class HomeCacheManager {

    private static final HomeCacheManager INSTANCE = new HomeCacheManager();

    private final Map<String, BusinessInfoEntity> mShops = new HashMap<>();

    public static HomeCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(BusinessInfoEntity shop) {
        if (shop != null && shop.shopId != null) {
            mShops.put(shop.shopId, shop);
        }
    }

    public synchronized BusinessInfoEntity getShopCache(String shopId) {
        return mShops.get(shopId);
    }

    /** The shop's status (cShopStatus) as the feed sent it, 0 for a shop it did not send. */
    public synchronized int getStatus(String shopId) {
        BusinessInfoEntity shop = mShops.get(shopId);
        return shop == null ? 0 : shop.cShopStatus;
    }

    public synchronized void clear() {
        mShops.clear();
    }
}
