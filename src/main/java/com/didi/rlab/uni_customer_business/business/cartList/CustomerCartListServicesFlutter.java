/*
 * Pushes cart updates from native code to Flutter. setup stores the messenger and registers the
 * instance with UBUniAPI. Each push method then builds a channel named after itself on that
 * messenger and sends a one-entry map holding its string argument, without waiting for an answer.
 */
package com.didi.rlab.uni_customer_business.business.cartList;

import com.didi.rlab.uni_customer_business.UBUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class CustomerCartListServicesFlutter {

  /**
   * Set by setup and read by every send method, so setup has to run before the first push.
   */
  public BinaryMessenger messenger;

  public void updateCartItem(String itemInfo) {
    String channelName = "com.didi.flutter.uni_api.CustomerCartListServicesFlutter.updateCartItem";
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(messenger, channelName, new StandardMessageCodec());
    Map<String, Object> outputs = new HashMap<>();
    // Flutter receives the argument under "cartInfoJson", not under the parameter name.
    outputs.put("cartInfoJson", itemInfo);
    channel.send(outputs);
  }

  /* 更新购物车列表 */
  public void synchronizationCartList(String cartList) {
    String channelName = "com.didi.flutter.uni_api.CustomerCartListServicesFlutter.synchronizationCartList";
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(messenger, channelName, new StandardMessageCodec());
    Map<String, Object> outputs = new HashMap<>();
    outputs.put("cartListJson", cartList);
    channel.send(outputs);
  }

  /** 接收购物车变更信息 */
  public void onBusinessRefresh(String cartList) {
    String channelName = "com.didi.flutter.uni_api.CustomerCartListServicesFlutter.onBusinessRefresh";
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(messenger, channelName, new StandardMessageCodec());
    Map<String, Object> outputs = new HashMap<>();
    // The cart list string is sent under the key "businessParams".
    outputs.put("businessParams", cartList);
    channel.send(outputs);
  }

  public interface Result<T> {
    void result(T result);
  }

  /** Sets up an instance of `CustomerCartListServicesFlutter` to handle messages through the `binaryMessenger`. */
  public void setup(BinaryMessenger messenger) {
    this.messenger = messenger;
    UBUniAPI.registerModule(this);
  }
}
