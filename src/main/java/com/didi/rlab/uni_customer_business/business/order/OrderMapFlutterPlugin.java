/*
 * Sends map click events from native code to Dart over a Flutter message channel. setup must run
 * first, because it stores the messenger that onMapClickEvent uses to build its channel. setup
 * also registers this object with UBUniAPI.
 */
package com.didi.rlab.uni_customer_business.business.order;

import com.didi.rlab.uni_customer_business.UBUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class OrderMapFlutterPlugin {
    public interface Result<T> {
        void result(T reply);
    }

    public BinaryMessenger messenger;


    /**
     * Builds a fresh channel on each call and sends an empty map, so the event carries no data and
     * no reply is awaited.
     */
    public void onMapClickEvent() {
        final BasicMessageChannel mapClickEventChannel =
                new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.OrderMapFlutterPlugin.onMapClickEvent", new StandardMessageCodec());
        Map<String, Object> channelMap = new HashMap<String, Object>();
        mapClickEventChannel.send(channelMap);
    }

    public void setup(BinaryMessenger messenger) {
        this.messenger = messenger;
        UBUniAPI.registerModule(this);
    }
}
