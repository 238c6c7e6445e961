/*
 * Gives the soda managers (cart, bill, address, coupon ...) by their contract. They live in the
 * app's one service registry: a contract answers with the implementation registered for it at
 * start, a concrete manager class is made on first use and kept.
 */
package com.didi.soda.manager;

import com.didi.soda.customer.foundation.util.ServiceLocator;

public final class CustomerManagerLoader {

    private CustomerManagerLoader() {
    }

    public static <T> T getManager(Class<T> type) {
        return ServiceLocator.getService(type);
    }
}
