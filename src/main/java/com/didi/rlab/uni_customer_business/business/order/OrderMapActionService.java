package com.didi.rlab.uni_customer_business.business.order;

import com.didi.rlab.uni_customer_business.UBUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the order page's Flutter side that its map became ready: orderMapReady sends an empty map
 * on its channel, so setup must run first.
 */
public class OrderMapActionService {

    public BinaryMessenger messenger;

    public void orderMapReady() {
        final BasicMessageChannel channel = new BasicMessageChannel<>(messenger,
                "com.didi.flutter.uni_api.OrderMapActionService.orderMapReady", new StandardMessageCodec());
        Map<String, Object> channelMap = new HashMap<String, Object>();
        channel.send(channelMap);
    }

    public void setup(BinaryMessenger messenger) {
        this.messenger = messenger;
        UBUniAPI.registerModule(this);
    }
}
