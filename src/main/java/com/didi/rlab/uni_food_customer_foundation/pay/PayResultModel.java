package com.didi.rlab.uni_food_customer_foundation.pay;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of PayManagerPlugin.doPay handed back to Dart. No caller reads a field of it.
 */
public class PayResultModel extends UniModel {

    @Override
    public Map<String, Object> toMap() {
        return new HashMap<>();
    }
}
