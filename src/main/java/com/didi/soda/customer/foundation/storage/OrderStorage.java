/*
 * Storage for OrderConfig whose getData never returns null: a missing value is replaced by a new
 * default OrderConfig, which is also stored through setData.
 */
package com.didi.soda.customer.foundation.storage;

import com.didi.soda.customer.foundation.storage.model.OrderConfig;

public class OrderStorage extends CustomerStorage<OrderConfig> {
    @Override
    public OrderConfig getData() {
        OrderConfig orderConfig = super.getData();
        if (orderConfig == null) {
            orderConfig = new OrderConfig();
            setData(orderConfig);
        }
        return orderConfig;
    }
}
