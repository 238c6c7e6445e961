/*
 * Contract for address handling: trigger an update, fetch address data asynchronously through a
 * single-method Result callback, or read it synchronously.
 */
package com.didi.soda.uni_fe_customer_business.business.address;

import result.WebResult;

public interface GroceryAddressService {

    void updateAddress(boolean updateImmediately, String event, boolean resetStack);

    void queryAddress(String event, Result<WebResult> result);

    String getAddressInfo();

    interface Result<T> {
        void success(T data);
    }
}
