/*
 * Binds each operation of a long-link service to its own Flutter BasicMessageChannel, so that a
 * Dart call arrives here, is passed to the service, and is answered with a map holding either a
 * "result" or an "error" entry. setup first initialises NetworkUniAPI with the messenger. It then
 * installs one handler per channel, routing to a handle method when a service is given and to an
 * ignore method when it is null. The listener registrations build callback objects tied to the
 * messenger and record them by name with NetworkUniCallbackDispatcher before handing them to the
 * service. The encodable helpers recursively turn model objects into maps and, guided by a list of
 * type names, back into models.
 */
package com.didi.flutter.uni_network.longlink;

import com.didi.flutter.uni_network.NetworkUniAPI;
import com.didi.flutter.uni_network.NetworkUniCallbackDispatcher;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniLongLinkServiceRegister {

  /**
   * Calls startConnect and answers {"result": null} on success. Any Error or RuntimeException is
   * caught and answered as {"error": errorToMap(exception)}, including a ClassCastException thrown
   * when the message is not a map.
   */
  public static void handleStartConnect(UniLongLinkService service, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      Map<String, Object> args = (Map<String, Object>)message;
      service.startConnect();
      wrapped.put("result", null);
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", UniLongLinkServiceRegister.errorToMap(exception));

      StringBuilder message2 = new StringBuilder();
      message2.append("error: ").append(exception);

    }
    finally {
      // Replying inside finally means the Dart side receives exactly one answer on both the
      // success path and the failure path.
      reply.reply(wrapped);
    }
  }
  public static void ignoreStartConnect(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * Same shape as handleStartConnect, with stopConnect as the only service call; a failure becomes
   * an "error" entry instead of propagating.
   */
  public static void handleStopConnect(UniLongLinkService service, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      Map<String, Object> args = (Map<String, Object>)message;
      service.stopConnect();
      wrapped.put("result", null);
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", UniLongLinkServiceRegister.errorToMap(exception));

      StringBuilder message2 = new StringBuilder();
      message2.append("error: ").append(exception);

    }
    finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreStopConnect(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * Expects a map whose "callback" entry is the Dart-side callback name. If the key is absent,
   * callbackName is null and is passed along unchanged to both the dispatcher and the callback
   * constructor.
   */
  public static void handleRegisterAndroidConnectListener(BinaryMessenger binaryMessenger, UniLongLinkService service, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      Map<String, Object> args = (Map<String, Object>)message;
      String callbackName = (String)args.get("callback");
      // The callback keeps the messenger, the name and the service, so later events can be routed
      // back through the same messenger under that name.
      UniLongLinkService.OnRegisterAndroidConnectListenerCallback callbackNet = new UniLongLinkService.OnRegisterAndroidConnectListenerCallback(binaryMessenger, callbackName, service);
      // The dispatcher records the callback under its name before the service sees it. A failure
      // in registerAndroidConnectListener therefore leaves the dispatcher entry in place.
      NetworkUniCallbackDispatcher.registerCallback(callbackName, callbackNet);
      service.registerAndroidConnectListener(callbackNet);
      wrapped.put("result", null);
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", UniLongLinkServiceRegister.errorToMap(exception));

      StringBuilder message2 = new StringBuilder();
      message2.append("error: ").append(exception);

    }
    finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreRegisterAndroidConnectListener(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * The callback name is read from the "callbackName" key; when that key is missing, the empty
   * string is passed to the service instead.
   */
  public static void handleUnRegisterAndroidConnectListener(UniLongLinkService service, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      Map<String, Object> args = (Map<String, Object>)message;
      final String callbackName = (args.containsKey("callbackName") ? (String)args.get("callbackName") : "");
      service.unRegisterAndroidConnectListener(callbackName);
      wrapped.put("result", null);
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", UniLongLinkServiceRegister.errorToMap(exception));

      StringBuilder message2 = new StringBuilder();
      message2.append("error: ").append(exception);

    }
    finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreUnRegisterAndroidConnectListener(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * pushKey arrives as a Number and is narrowed with longValue, so either an Integer or a Long
   * from the codec works. For example, Integer 42 becomes 42L, and a missing key becomes 0L.
   */
  public static void handleRegisterMessageListener(BinaryMessenger binaryMessenger, UniLongLinkService service, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      Map<String, Object> args = (Map<String, Object>)message;
      final long pushKey = (args.containsKey("pushKey") ? ((Number)args.get("pushKey")).longValue() : 0L);
      String callbackName = (String)args.get("callback");
      UniLongLinkService.OnRegisterMessageListenerCallback callbackNet = new UniLongLinkService.OnRegisterMessageListenerCallback(binaryMessenger, callbackName, service);
      // As with the connect listener, the callback is registered with the dispatcher under
      // callbackName before the service receives it together with pushKey.
      NetworkUniCallbackDispatcher.registerCallback(callbackName, callbackNet);
      service.registerMessageListener(pushKey, callbackNet);
      wrapped.put("result", null);
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", UniLongLinkServiceRegister.errorToMap(exception));

      StringBuilder message2 = new StringBuilder();
      message2.append("error: ").append(exception);

    }
    finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreRegisterMessageListener(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * Both arguments fall back to defaults when their keys are absent: pushKey becomes 0L and
   * callbackName becomes the empty string. The service then receives exactly those values.
   */
  public static void handleUnRegisterMessageListener(UniLongLinkService service, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      Map<String, Object> args = (Map<String, Object>)message;
      final long pushKey = (args.containsKey("pushKey") ? ((Number)args.get("pushKey")).longValue() : 0L);
      final String callbackName = (args.containsKey("callbackName") ? (String)args.get("callbackName") : "");
      service.unRegisterMessageListener(pushKey, callbackName);
      wrapped.put("result", null);
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", UniLongLinkServiceRegister.errorToMap(exception));

      StringBuilder message2 = new StringBuilder();
      message2.append("error: ").append(exception);

    }
    finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreUnRegisterMessageListener(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  public static void handleIsConnected(UniLongLinkService service, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      Map<String, Object> args = (Map<String, Object>)message;
      // The value returned by isConnected goes into "result" unchanged; the codec must be able to
      // encode its type.
      wrapped.put("result", service.isConnected());
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", UniLongLinkServiceRegister.errorToMap(exception));

      StringBuilder message2 = new StringBuilder();
      message2.append("error: ").append(exception);

    }
    finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreIsConnected(Object message, BasicMessageChannel.Reply<Object> reply) {
  }
  /**
   * Decodes "requestModel" through UniLongLinkRequestModel.fromMap when the key exists. Otherwise
   * sendRequest receives null.
   */
  public static void handleSendRequest(UniLongLinkService service, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      Map<String, Object> args = (Map<String, Object>)message;
      final UniLongLinkRequestModel requestModel = (args.containsKey("requestModel") ? UniLongLinkRequestModel.fromMap((Map)args.get("requestModel")) : null);
      service.sendRequest(requestModel);
      wrapped.put("result", null);
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", UniLongLinkServiceRegister.errorToMap(exception));

      StringBuilder message2 = new StringBuilder();
      message2.append("error: ").append(exception);

    }
    finally {
      reply.reply(wrapped);
    }
  }
  public static void ignoreSendRequest(Object message, BasicMessageChannel.Reply<Object> reply) {
  }

  /**
   * Builds a new list in which maps and lists are converted recursively and the three model types
   * are replaced by their toMap output; other items are copied as they are. For example, [model,
   * [model, 5]] becomes [map, [map, 5]]. A null value throws a NullPointerException.
   */
  public static List<Object> toEncodableList(List value) {
    List<Object> encodableList = new ArrayList<>();
    for (Object item : value) {
      if (item instanceof Map) {
        item = toEncodableMap((Map<String, Object>)item);
      }
      else if (item instanceof List) {
        item = toEncodableList((List)item);
      }
      else if (item instanceof UniConnectResultModel) {
        item = ((UniConnectResultModel)item).toMap();
      }
      else if (item instanceof UniLongLinkMessageModel) {
        item = ((UniLongLinkMessageModel)item).toMap();
      }
      else if (item instanceof UniLongLinkRequestModel) {
        item = ((UniLongLinkRequestModel)item).toMap();
      }
      encodableList.add(item);
    }
    return encodableList;
  }
  /**
   * Reverses toEncodableList. typeList[typeIndex] names the element type at this nesting depth,
   * and nested lists or maps are decoded with typeIndex + 1. For example, typeList {"List",
   * "UniLongLinkMessageModel"} with index 0 turns [[m]] into
   * [[UniLongLinkMessageModel.fromMap(m)]]. Unrecognised names leave elements untouched.
   */
  public static List fromEncodableList(List value, String[] typeList, int typeIndex) {
    List fromEncodableList = new ArrayList();
    for (Object v : value) {
      // Every element at this depth is decoded with the same type name. typeIndex must be a valid
      // index into typeList, or an ArrayIndexOutOfBoundsException is thrown here.
      String typeStr = typeList[typeIndex];
      if (typeStr == "List") {
        v = fromEncodableList((List)v, typeList, typeIndex + 1);
      }
      else if (typeStr == "Map") {
        v = fromEncodableMap((Map)v, typeList, typeIndex + 1);
      }
      else if (typeStr == "UniConnectResultModel") {
        v = UniConnectResultModel.fromMap((Map)v);
      }
      else if (typeStr == "UniLongLinkMessageModel") {
        v = UniLongLinkMessageModel.fromMap((Map)v);
      }
      else if (typeStr == "UniLongLinkRequestModel") {
        v = UniLongLinkRequestModel.fromMap((Map)v);
      }
      fromEncodableList.add(v);
    }
    return fromEncodableList;
  }
  /**
   * Returns a new HashMap with the same keys, converting values by the same rules as
   * toEncodableList. The input map itself is not modified.
   */
  public static Map<String, Object> toEncodableMap(Map<String, Object> mapValue) {
    Map<String, Object> toEncodabledMap = new HashMap<>();
    for (Map.Entry<String, Object> entry : mapValue.entrySet()) {
      Object mapV = entry.getValue();
      String mapK = entry.getKey();
      if (mapV instanceof Map) {
        mapV = toEncodableMap((Map<String, Object>)mapV);
      }
      else if (mapV instanceof List) {
        mapV = toEncodableList((List)mapV);
      }
      else if (mapV instanceof UniConnectResultModel) {
        mapV = ((UniConnectResultModel)mapV).toMap();
      }
      else if (mapV instanceof UniLongLinkMessageModel) {
        mapV = ((UniLongLinkMessageModel)mapV).toMap();
      }
      else if (mapV instanceof UniLongLinkRequestModel) {
        mapV = ((UniLongLinkRequestModel)mapV).toMap();
      }
      toEncodabledMap.put(mapK, mapV);
    }
    return toEncodabledMap;
  }
  /**
   * Applies one type name, typeList[typeIndex], to every value, recursing one index deeper for
   * nested lists and maps. Keys are copied unchanged into a new HashMap.
   */
  public static Map<String, Object> fromEncodableMap(Map<String, Object> mapValue, String[] typeList, int typeIndex) {
    Map<String, Object> fromEncodableMap = new HashMap<>();
    for (Map.Entry<String, Object> entry : mapValue.entrySet()) {
      Object mapV = entry.getValue();
      String mapK = entry.getKey();
      String typeStr = typeList[typeIndex];
      if (typeStr == "List") {
        mapV = fromEncodableList((List)mapV, typeList, typeIndex + 1);
      }
      else if (typeStr == "Map") {
        mapV = fromEncodableMap((Map)mapV, typeList, typeIndex + 1);
      }
      else if (typeStr == "UniConnectResultModel") {
        mapV = UniConnectResultModel.fromMap((Map)mapV);
      }
      else if (typeStr == "UniLongLinkMessageModel") {
        mapV = UniLongLinkMessageModel.fromMap((Map)mapV);
      }
      else if (typeStr == "UniLongLinkRequestModel") {
        mapV = UniLongLinkRequestModel.fromMap((Map)mapV);
      }
      fromEncodableMap.put(mapK, mapV);
    }
    return fromEncodableMap;
  }

  /**
   * Shapes a throwable into the three-field error map sent back to Dart. For example, new
   * IllegalStateException("closed") gives message "java.lang.IllegalStateException: closed", code
   * "IllegalStateException" and details null.
   */
  public static Map<String, Object> errorToMap (Throwable exception) {
    Map<String, Object> derivedExceptionObj = new HashMap<>();
    derivedExceptionObj.put("message", exception.toString());
    derivedExceptionObj.put("code", exception.getClass().getSimpleName());
    derivedExceptionObj.put("details", null);
    return derivedExceptionObj;
  }

  /** Sets up an instance of `UniLongLinkService` to handle messages through the `binaryMessenger`. */
  public static void setup(BinaryMessenger binaryMessenger, UniLongLinkService api) {
    // NetworkUniAPI is initialised with this messenger before any channel handler is installed.
    NetworkUniAPI.init(binaryMessenger);

    {
      // Each channel name pairs with a single service method, and the Dart side must use the same
      // name and the StandardMessageCodec for calls to reach this handler.
      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniLongLinkService.startConnect", new StandardMessageCodec());
      if (api != null) {
        // registerModule is called in each of the eight channel blocks, always with the same
        // service instance.
        NetworkUniAPI.registerModule(api);
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.handleStartConnect(api, message, reply);
        });
      } else {
        // With no service, the handler routes to an ignore method, which does nothing with the
        // message or the reply.
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.ignoreStartConnect(message, reply);
        });
      }
    }

    {
      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniLongLinkService.stopConnect", new StandardMessageCodec());
      if (api != null) {
        NetworkUniAPI.registerModule(api);
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.handleStopConnect(api, message, reply);
        });
      } else {
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.ignoreStopConnect(message, reply);
        });
      }
    }

    {
      // Unlike the plain calls, this handler also captures binaryMessenger, which the handle
      // method passes into the callback it builds.
      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniLongLinkService.registerAndroidConnectListener", new StandardMessageCodec());
      if (api != null) {
        NetworkUniAPI.registerModule(api);
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.handleRegisterAndroidConnectListener(binaryMessenger, api, message, reply);
        });
      } else {
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.ignoreRegisterAndroidConnectListener(message, reply);
        });
      }
    }

    {
      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniLongLinkService.unRegisterAndroidConnectListener", new StandardMessageCodec());
      if (api != null) {
        NetworkUniAPI.registerModule(api);
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.handleUnRegisterAndroidConnectListener(api, message, reply);
        });
      } else {
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.ignoreUnRegisterAndroidConnectListener(message, reply);
        });
      }
    }

    {
      // Message-listener registration also captures binaryMessenger so the created callback is
      // bound to it, and the pushKey is taken from the message inside the handle method.
      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniLongLinkService.registerMessageListener", new StandardMessageCodec());
      if (api != null) {
        NetworkUniAPI.registerModule(api);
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.handleRegisterMessageListener(binaryMessenger, api, message, reply);
        });
      } else {
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.ignoreRegisterMessageListener(message, reply);
        });
      }
    }

    {
      // Unregistration needs no messenger, because it only forwards the pushKey and callback name
      // to the service.
      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniLongLinkService.unRegisterMessageListener", new StandardMessageCodec());
      if (api != null) {
        NetworkUniAPI.registerModule(api);
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.handleUnRegisterMessageListener(api, message, reply);
        });
      } else {
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.ignoreUnRegisterMessageListener(message, reply);
        });
      }
    }

    {
      // The only channel whose success reply carries a non-null "result", namely the connection
      // state returned by the service.
      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniLongLinkService.isConnected", new StandardMessageCodec());
      if (api != null) {
        NetworkUniAPI.registerModule(api);
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.handleIsConnected(api, message, reply);
        });
      } else {
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.ignoreIsConnected(message, reply);
        });
      }
    }

    {
      // The request model is decoded from its map form inside handleSendRequest rather than here,
      // so a decoding failure is reported as an "error" entry in the reply.
      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniLongLinkService.sendRequest", new StandardMessageCodec());
      if (api != null) {
        NetworkUniAPI.registerModule(api);
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.handleSendRequest(api, message, reply);
        });
      } else {
        channel.setMessageHandler((message, reply) -> {
          UniLongLinkServiceRegister.ignoreSendRequest(message, reply);
        });
      }
    }

  }

}
