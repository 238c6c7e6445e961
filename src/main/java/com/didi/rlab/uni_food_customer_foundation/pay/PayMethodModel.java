/*
 * Turns the pay-method page's outcome into the plain map Dart decodes. isChange is passed through
 * as it stands. Each selected item becomes a map of its channel id and, only when the item carries
 * extra info, a nested extraInfo map holding just the card index. No other property of an item
 * crosses over.
 */
package com.didi.rlab.uni_food_customer_foundation.pay;

import com.didi.flutter.uni_storage.uniapi.UniModel;
import com.didi.soda.customer.flutter.plugin.pay.CustomerGPayMethodItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of PayManagerPlugin.go2PayMethodSelPage: whether the user chose another payment
 * method, and the chosen items (channel and card index).
 */
public class PayMethodModel extends UniModel {
    public Boolean isChange;
    public List<CustomerGPayMethodItem> selectItems;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> toMapResult = new HashMap<>();
        toMapResult.put("isChange", isChange);
        // When selectItems is null, the "selectItems" key is left out entirely rather than sent as
        // an empty list.
        if (selectItems != null) {
            List<Object> items = new ArrayList<>();
            for (CustomerGPayMethodItem item : selectItems) {
                Map<String, Object> itemMap = new HashMap<>();
                itemMap.put("channelId", item.getChannelId());
                // An item without extra info gets no "extraInfo" key at all, not a null entry.
                if (item.getExtraInfo() != null) {
                    Map<String, Object> extraInfo = new HashMap<>();
                    extraInfo.put("cardIndex", item.getExtraInfo().getCardIndex());
                    itemMap.put("extraInfo", extraInfo);
                }
                items.add(itemMap);
            }
            toMapResult.put("selectItems", items);
        }
        return toMapResult;
    }
}
