package com.didi.rlab.uni_food_customer_foundation.pay;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of PayManagerPlugin.doPayV2 and doPayWithMethod: the cashier's pay status
 * (CPayStatus's value), null when the cashier gave none.
 */
public class PayResultModelV2 extends UniModel {
    public Long payStatus;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> toMapResult = new HashMap<>();
        toMapResult.put("payStatus", payStatus);
        return toMapResult;
    }
}
