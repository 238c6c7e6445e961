/*
 * Binds six Flutter message channels, one for each method of CustomerCartListServicesNa, to a
 * native implementation. setup creates each channel with the standard codec and attaches one of
 * two handlers. The handle method decodes the argument map, calls the service and answers with a
 * map holding "result" or "error". The no-op method is used when no service is given. Five
 * handlers reply in a finally block. getGlobalCartToggleType gives the service a callback instead,
 * and replyGlobalCartToggleType sends the reply when that callback fires.
 */
package com.didi.rlab.uni_customer_business.business.cartList;

import com.didi.rlab.uni_customer_business.UBUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class CustomerCartListServicesNaRegister {

  /** Registers all UB Uni APIs of CustomerCartListServicesNa in com.didi.rlab.uni_customer_business.business.cartList */
  public static void setup(BinaryMessenger messenger, CustomerCartListServicesNa api) {
    // UBUniAPI is initialised with the messenger before any channel is bound, the same first step
    // the beacon register takes.
    UBUniAPI.init(messenger);


    {
      // Each block builds its own channel named with the prefix plus the method name. Flutter must
      // use the same string and the standard codec, or its messages do not reach this handler.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            messenger,
            "com.didi.flutter.uni_api.CustomerCartListServicesNa.updateSku",
            new StandardMessageCodec());
      if (api != null) {
        // The same api object is passed to registerModule in every block, so it is registered six
        // times when setup runs once.
        UBUniAPI.registerModule(api);
        channel.setMessageHandler(
          (message, reply) -> {
            handleUpdateSku(api, message, reply);
          }
        );
      } else {
        // With a null api the channel still gets a handler, but that handler only calls the
        // matching noOp method.
        channel.setMessageHandler(
          (message, reply) -> {
            noOpUpdateSku(message, reply);
          }
        );
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            messenger,
            "com.didi.flutter.uni_api.CustomerCartListServicesNa.updateCutleryRemark",
            new StandardMessageCodec());
      if (api != null) {
        UBUniAPI.registerModule(api);
        channel.setMessageHandler(
          (message, reply) -> {
            handleUpdateCutleryRemark(api, message, reply);
          }
        );
      } else {
        channel.setMessageHandler(
          (message, reply) -> {
            noOpUpdateCutleryRemark(message, reply);
          }
        );
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            messenger,
            "com.didi.flutter.uni_api.CustomerCartListServicesNa.deleteCartItem",
            new StandardMessageCodec());
      if (api != null) {
        UBUniAPI.registerModule(api);
        channel.setMessageHandler(
          (message, reply) -> {
            handleDeleteCartItem(api, message, reply);
          }
        );
      } else {
        channel.setMessageHandler(
          (message, reply) -> {
            noOpDeleteCartItem(message, reply);
          }
        );
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            messenger,
            "com.didi.flutter.uni_api.CustomerCartListServicesNa.getGlobalCartToggleType",
            new StandardMessageCodec());
      if (api != null) {
        UBUniAPI.registerModule(api);
        channel.setMessageHandler(
          (message, reply) -> {
            handleGetGlobalCartToggleType(api, message, reply);
          }
        );
      } else {
        channel.setMessageHandler(
          (message, reply) -> {
            noOpGetGlobalCartToggleType(message, reply);
          }
        );
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            messenger,
            "com.didi.flutter.uni_api.CustomerCartListServicesNa.requestGlobalCartListData",
            new StandardMessageCodec());
      if (api != null) {
        UBUniAPI.registerModule(api);
        channel.setMessageHandler(
          (message, reply) -> {
            handleRequestGlobalCartListData(api, message, reply);
          }
        );
      } else {
        channel.setMessageHandler(
          (message, reply) -> {
            noOpRequestGlobalCartListData(message, reply);
          }
        );
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            messenger,
            "com.didi.flutter.uni_api.CustomerCartListServicesNa.requestGlobalCartListWithPage",
            new StandardMessageCodec());
      if (api != null) {
        UBUniAPI.registerModule(api);
        channel.setMessageHandler(
          (message, reply) -> {
            handleRequestGlobalCartListWithPage(api, message, reply);
          }
        );
      } else {
        channel.setMessageHandler(
          (message, reply) -> {
            noOpRequestGlobalCartListWithPage(message, reply);
          }
        );
      }
    }
  }

  /**
   * Turns a caught throwable into the error map sent to Flutter. For example, new
   * IllegalStateException("bad") gives message "java.lang.IllegalStateException: bad", code
   * "IllegalStateException" and details null.
   */
  public static Map<String, Object> buildErrorMap(Throwable error) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", error.toString());
    errorMap.put("code", error.getClass().getSimpleName());
    errorMap.put("details",null);
    return errorMap;
  }

  /**
   * Answers {"result": null} after updateSku returns, or {"error": map} if decoding or the call
   * throws. Because of the finally block, the reply is sent on both paths. Only unchecked
   * throwables are caught, since the interface methods declare no checked ones.
   */
  public static void handleUpdateSku(CustomerCartListServicesNa api,
                                     Object message,
                                     BasicMessageChannel.Reply reply) {
    Map<String, Object> reponseToFlutter = new HashMap<>();
    try {
      // A message that is not a map fails this cast and becomes an error reply. A null message
      // passes the cast and then fails at containsKey with NullPointerException.
      Map<String, Object> arguments = (Map<String, Object>) message;
      // The keys differ from the parameter names: "cartItemJson" feeds skuInfoJsonString,
      // "extParams" feeds bizParams and "action" feeds changeNum. A missing key gives "" or 0L. A
      // key that is present with a null value passes null through for the strings.
      String skuInfoJsonStringArg = arguments.containsKey("cartItemJson") ? (String) arguments.get("cartItemJson") : "";
      String bizParamsArg = arguments.containsKey("extParams") ? (String) arguments.get("extParams") : "";
      // Reading through Number accepts either Integer or Long from the codec, so {"action": 2}
      // yields 2L. A null value under "action" throws NullPointerException, which becomes an error
      // reply.
      long changeNumArg = arguments.containsKey("action") ? ((Number)arguments.get("action")).longValue() : 0L;
      api.updateSku(skuInfoJsonStringArg, bizParamsArg, changeNumArg);
      reponseToFlutter.put("result", null);
    } catch (Error | RuntimeException exception) {
      reponseToFlutter.put("error", buildErrorMap(exception));
    } finally {
      reply.reply(reponseToFlutter);
    }
  }

  /**
   * Bound in place of handleUpdateSku when setup gets a null api, so the message is dropped
   * without calling any service.
   */
  public static void noOpUpdateSku(Object message,
                                   BasicMessageChannel.Reply reply) {
  }

  public static void noOpRequestGlobalCartListData(Object message,
                                                   BasicMessageChannel.Reply reply) {
  }

  public static void handleRequestGlobalCartListWithPage(CustomerCartListServicesNa api,
                                                         Object message,
                                                         BasicMessageChannel.Reply reply) {
    Map<String, Object> reponseToFlutter = new HashMap<>();
    try {
      Map<String, Object> arguments = (Map<String, Object>) message;
      // The response shape matches handleUpdateSku. "pageNum" becomes page, or 0L when absent, and
      // "cursor" becomes cartId, or "" when absent. For example, {"pageNum": 3, "cursor": "abc"}
      // calls requestGlobalCartListWithPage(3, "abc").
      long pageArg = arguments.containsKey("pageNum") ? ((Number)arguments.get("pageNum")).longValue() : 0L;
      String cartIdArg = arguments.containsKey("cursor") ? (String) arguments.get("cursor") : "";
      api.requestGlobalCartListWithPage(pageArg, cartIdArg);
      reponseToFlutter.put("result", null);
    } catch (Error | RuntimeException exception) {
      reponseToFlutter.put("error", buildErrorMap(exception));
    } finally {
      reply.reply(reponseToFlutter);
    }
  }

  public static void noOpRequestGlobalCartListWithPage(Object message,
                                                       BasicMessageChannel.Reply reply) {
  }

  public static void handleUpdateCutleryRemark(CustomerCartListServicesNa api,
                                               Object message,
                                               BasicMessageChannel.Reply reply) {
    Map<String, Object> reponseToFlutter = new HashMap<>();
    try {
      Map<String, Object> arguments = (Map<String, Object>) message;
      // Here "cartsItemJson" feeds cartId and "cutlery" feeds encryptParam, while "remark" keeps
      // its name. Each falls back to "" when its key is missing.
      String cartIdArg = arguments.containsKey("cartsItemJson") ? (String) arguments.get("cartsItemJson") : "";
      String encryptParamArg = arguments.containsKey("cutlery") ? (String) arguments.get("cutlery") : "";
      String remarkArg = arguments.containsKey("remark") ? (String) arguments.get("remark") : "";
      api.updateCutleryRemark(cartIdArg, encryptParamArg, remarkArg);
      reponseToFlutter.put("result", null);
    } catch (Error | RuntimeException exception) {
      reponseToFlutter.put("error", buildErrorMap(exception));
    } finally {
      reply.reply(reponseToFlutter);
    }
  }

  public static void noOpUpdateCutleryRemark(Object message,
                                             BasicMessageChannel.Reply reply) {
  }

  public static void handleDeleteCartItem(CustomerCartListServicesNa api,
                                          Object message,
                                          BasicMessageChannel.Reply reply) {
    Map<String, Object> reponseToFlutter = new HashMap<>();
    try {
      Map<String, Object> arguments = (Map<String, Object>) message;
      // This reads the same "cartItemJson" key that updateSku reads, passed here as itemIdJson. A
      // missing key calls deleteCartItem("").
      String itemIdJsonArg = arguments.containsKey("cartItemJson") ? (String) arguments.get("cartItemJson") : "";
      api.deleteCartItem(itemIdJsonArg);
      reponseToFlutter.put("result", null);
    } catch (Error | RuntimeException exception) {
      reponseToFlutter.put("error", buildErrorMap(exception));
    } finally {
      reply.reply(reponseToFlutter);
    }
  }

  public static void noOpDeleteCartItem(Object message,
                                        BasicMessageChannel.Reply reply) {
  }

  /**
   * Sends the toggle type once the service reports it, filling the map created by
   * handleGetGlobalCartToggleType. Both branches store the value under "result", so a null result
   * reaches Flutter as {"result": null}. If sending throws an unchecked throwable, an "error"
   * entry is added to the same map and the send is tried once more.
   */
  public static void replyGlobalCartToggleType(Map<String, Object> _reponseToFlutter,
                                               BasicMessageChannel.Reply _rClosureReply,
                                               Long result) {
    try {
      if (result == null) {
        _reponseToFlutter.put("result", null);
      } else {
        _reponseToFlutter.put("result", result);
      }
      _rClosureReply.reply(_reponseToFlutter);
    } catch (Error | RuntimeException exception) {
      _reponseToFlutter.put("error", buildErrorMap(exception));
      _rClosureReply.reply(_reponseToFlutter);
    }
  }

  /**
   * On success the reply is not sent here. It waits until the service calls success on the
   * callback, which may happen after this method returns. An error is replied at once only if
   * creating the callback or calling the service throws.
   */
  public static void handleGetGlobalCartToggleType(CustomerCartListServicesNa api,
                                                   Object message,
                                                   BasicMessageChannel.Reply reply) {
    Map<String, Object> reponseToFlutter = new HashMap<>();
    try {
      Map<String, Object> arguments = (Map<String, Object>) message;
      CustomerCartListServicesNa.Result<Long> resultCallback =
          new CustomerCartListServicesNa.Result<Long>() {
            public void success(Long result) {
              replyGlobalCartToggleType(reponseToFlutter, reply, result);
            }
          };

      api.getGlobalCartToggleType(resultCallback);
    } catch (Error | RuntimeException exception) {
      reponseToFlutter.put("error", buildErrorMap(exception));
      reply.reply(reponseToFlutter);
    }
  }

  public static void noOpGetGlobalCartToggleType(Object message,
                                                 BasicMessageChannel.Reply reply) {
  }

  public static void handleRequestGlobalCartListData(CustomerCartListServicesNa api,
                                                     Object message,
                                                     BasicMessageChannel.Reply reply) {
    Map<String, Object> reponseToFlutter = new HashMap<>();
    try {
      // This method takes no arguments, but the cast still rejects a message that is not a map,
      // turning it into an error reply before the service is called.
      Map<String, Object> arguments = (Map<String, Object>) message;
      api.requestGlobalCartListData();
      reponseToFlutter.put("result", null);
    } catch (Error | RuntimeException exception) {
      reponseToFlutter.put("error", buildErrorMap(exception));
    } finally {
      reply.reply(reponseToFlutter);
    }
  }

}
