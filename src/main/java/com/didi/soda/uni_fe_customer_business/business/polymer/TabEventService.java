/*
 * Pushes tab events to Flutter: each method builds a channel named after itself, wraps its
 * argument in a map keyed by the parameter name, and sends it without waiting for a reply.
 * setMessenger must run before any event is sent.
 */
package com.didi.soda.uni_fe_customer_business.business.polymer;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

import com.didi.rlab.uni_customer_business.UBUniAPI;

public class TabEventService {
  public BinaryMessenger messenger;

  public void on99TabChanged(long scene) {
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(this.messenger, "com.didi.flutter.uni_api.TabEventService.on99TabChanged", new StandardMessageCodec());
    Map<String, Object> _data = new HashMap<>();
    // The primitive is boxed to a Long when it is put into the map.
    _data.put("scene", scene);
    channel.send(_data);
  }

  public void onGroceryVisibilityChanged(boolean visible) {
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(this.messenger, "com.didi.flutter.uni_api.TabEventService.onGroceryVisibilityChanged", new StandardMessageCodec());
    Map<String, Object> _data = new HashMap<>();
    _data.put("visible", visible);
    channel.send(_data);
  }

  public void setMessenger(BinaryMessenger messenger) {
    // The messenger is stored before binding so later sends and the bound object both see it.
    this.messenger = messenger;
    UBUniAPI.registerModule(this);
  }

  public interface Result<T> {
    public void result(T data);
  }
}
