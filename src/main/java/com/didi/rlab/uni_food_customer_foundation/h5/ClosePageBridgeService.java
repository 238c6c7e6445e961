/*
 * Sends hasNextH5Page notifications to the other side of a message channel. setup must store the
 * messenger first, because every send builds a new channel on that messenger.
 */
package com.didi.rlab.uni_food_customer_foundation.h5;

import com.didi.rlab.uni_food_customer_foundation.CustomerFoundationUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class ClosePageBridgeService {
    public BinaryMessenger messenger;

    public interface Result<T> {
        void result(T t);
    }

    /**
     * Wraps the value in a one-entry map under "hasNextH5Page" and sends it without a reply
     * handler, so nothing comes back to this method.
     */
    public void hasNextH5Page(long j) {
        BasicMessageChannel<Object> basicMessageChannel = new BasicMessageChannel<>(this.messenger, "com.didi.flutter.uni_api.ClosePageBridgeService.hasNextH5Page", new StandardMessageCodec());
        HashMap hashMap = new HashMap();
        hashMap.put("hasNextH5Page", Long.valueOf(j));
        basicMessageChannel.send(hashMap);
    }

    /**
     * Stores the messenger used by later sends, then registers this instance as a module.
     */
    public void setup(BinaryMessenger binaryMessenger) {
        this.messenger = binaryMessenger;
        CustomerFoundationUniAPI.registerModule(this);
    }
}
