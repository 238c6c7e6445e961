/*
 * Dispatches Flutter BasicMessageChannel messages to a UniNetworkService and returns its results
 * as maps that StandardMessageCodec can carry. setup registers one channel for sendRequest and one
 * for cancelRequest. Each handler unpacks the incoming map and calls the service with a callback,
 * and the callback writes {"result": ...} into a map created for that message and replies. Any
 * Error or RuntimeException thrown while unpacking or calling is answered with {"error": {message,
 * code, details}} instead. The encode and decode helpers convert model objects to and from nested
 * maps and lists.
 */
package com.didi.flutter.uni_network.network;

import com.didi.flutter.uni_network.NetworkUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"all"})
public class UniNetworkServiceRegister {

  // Runs when the service calls back, and result.toMap() turns the response model into a plain map
  // for the codec. If toMap or the reply throws, the same map gains an "error" entry and a second
  // reply is attempted.
  public static void replyWithResponse(Map wrapped, BasicMessageChannel.Reply reply, UniNetworkResponse result) {
    try {
      if (result == null) {
        wrapped.put("result", null);
      } else {
        wrapped.put("result", result.toMap());
      }

      reply.reply(wrapped);
    } catch (Error | RuntimeException exception) {
      wrapped.put("error", buildErrorMap(exception));
      reply.reply(wrapped);
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    }
  }

  public static void handleSendRequest(
      UniNetworkService api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map wrapped = new HashMap<String, Object>();
    try {
      Map inputMap = (Map) message;
      // A missing key defaults to "" for the strings and to null for the params model; only a key
      // that is present with an explicit null value yields a null string.
      String requestIdArg = inputMap.containsKey("requestId") ? (String) inputMap.get("requestId") : "";
      String urlArg = inputMap.containsKey("url") ? (String) inputMap.get("url") : "";
      String methodTypeArg = inputMap.containsKey("methodType") ? (String) inputMap.get("methodType") : "";
      UniNetworkRequestParamsModel paramsModelArg = inputMap.containsKey("paramsModel") ? UniNetworkRequestParamsModel.fromMap((Map) inputMap.get("paramsModel")) : null;
      // The wrapped map is created per message and captured by the callback, so each reply belongs
      // to exactly one incoming call.
      api.sendRequest(requestIdArg, urlArg, methodTypeArg, paramsModelArg, (UniNetworkResponse result) -> replyWithResponse(wrapped, reply, result));
    } catch (Error | RuntimeException exception) {
      // Example: if message is not a Map, the cast throws ClassCastException, and the reply is
      // {"error": {"message": "java.lang.ClassCastException: ...", "code": "ClassCastException",
      // "details": null}}.
      wrapped.put("error", buildErrorMap(exception));
      reply.reply(wrapped);
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    }
  }

  public static void handleSendRequestUnavailable(Object message, BasicMessageChannel.Reply<Object> reply) {
  }

  public static void replyVoid(Map wrapped, BasicMessageChannel.Reply reply, Void result) {
    try {
      if (result == null) {
        wrapped.put("result", null);
      } else {
        wrapped.put("result", null);
      }

      reply.reply(wrapped);
    } catch (Error | RuntimeException exception) {
      wrapped.put("error", buildErrorMap(exception));
      reply.reply(wrapped);
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    }
  }

  public static void handleCancelRequest(
      UniNetworkService api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map wrapped = new HashMap<String, Object>();
    try {
      Map inputMap = (Map) message;
      String requestIdArg = inputMap.containsKey("requestId") ? (String) inputMap.get("requestId") : "";
      // The Void callback always produces a null "result", so the Dart side learns only that the
      // cancel was processed.
      api.cancelRequest(requestIdArg, (Void result) -> replyVoid(wrapped, reply, result));
    } catch (Error | RuntimeException exception) {
      wrapped.put("error", buildErrorMap(exception));
      reply.reply(wrapped);
      StringBuilder sb = new StringBuilder();
      sb.append("error: ").append(exception);
    }
  }

  public static void handleCancelRequestUnavailable(Object message, BasicMessageChannel.Reply<Object> reply) {
  }

  // Recursively copies a list. Nested maps and lists are replaced by encoded copies, the two model
  // types by their toMap form, and other values are added unchanged.
  public static List<Object> encodeList(List list) {
    List<Object> encodedList = new ArrayList<>();
    for (Object obj : list) {
      if (obj instanceof Map<?, ?>) {
        obj = encodeMap((Map<String, Object>) obj);
      } else if (obj instanceof List<?>) {
        obj = encodeList((List<?>) obj);
      } else if (obj instanceof UniNetworkRequestParamsModel) {
        obj = ((UniNetworkRequestParamsModel) obj).toMap();
      } else if (obj instanceof UniNetworkResponse) {
        obj = ((UniNetworkResponse) obj).toMap();
      }
      encodedList.add(obj);
    }
    return encodedList;
  }

  // formatPos picks the expected type for the current nesting depth from valueTypes, and each
  // level down uses formatPos + 1. Example: valueTypes {"List", "UniNetworkResponse"} at position
  // 0 treats every element as a list and decodes each inner element with
  // UniNetworkResponse.fromMap. Elements whose type name is not listed here are kept as they are.
  public static List decodeList(List list, String[] valueTypes, int formatPos) {
    List<Object> encodedList = new ArrayList<>();
    for (Object obj : list) {
      String valueType = valueTypes[formatPos];
      if (valueType == "List") {
        obj = decodeList((List<?>) obj, valueTypes, formatPos + 1);
      } else if (valueType == "Map") {
        obj = decodeMap((Map<String, Object>) obj, valueTypes, formatPos + 1);
      } else if (valueType == "UniNetworkRequestParamsModel") {
        obj = UniNetworkRequestParamsModel.fromMap((Map<String, Object>) obj);
      } else if (valueType == "UniNetworkResponse") {
        obj = UniNetworkResponse.fromMap((Map<String, Object>) obj);
      }
      encodedList.add(obj);
    }
    return encodedList;
  }

  // Applies the same conversion as encodeList to each value and keeps the keys.
  public static Map<String, Object> encodeMap(Map<String, Object> map) {
    Map<String, Object> encodedMap = new HashMap<>();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      Object value = entry.getValue();
      String key = entry.getKey();
      if (value instanceof Map<?, ?>) {
        value = encodeMap((Map<String, Object>) value);
      } else if (value instanceof List<?>) {
        value = encodeList((List<?>) value);
      } else if (value instanceof UniNetworkRequestParamsModel) {
        value = ((UniNetworkRequestParamsModel) value).toMap();
      } else if (value instanceof UniNetworkResponse) {
        value = ((UniNetworkResponse) value).toMap();
      }
      encodedMap.put(key, value);
    }
    return encodedMap;
  }

  // Uses the same depth rule as decodeList on the map values and keeps the keys.
  public static Map<String, Object> decodeMap(Map<String, Object> map, String[] valueTypes, int formatPos) {
    Map<String, Object> encodedMap = new HashMap<>();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      Object value = entry.getValue();
      String key = entry.getKey();
      String valueType = valueTypes[formatPos];
      if (valueType == "List") {
        value = decodeList((List<?>) value, valueTypes, formatPos + 1);
      } else if (valueType == "Map") {
        value = decodeMap((Map<String, Object>) value, valueTypes, formatPos + 1);
      } else if (valueType == "UniNetworkRequestParamsModel") {
        value = UniNetworkRequestParamsModel.fromMap((Map<String, Object>) value);
      } else if (valueType == "UniNetworkResponse") {
        value = UniNetworkResponse.fromMap((Map<String, Object>) value);
      }
      encodedMap.put(key, value);
    }
    return encodedMap;
  }

  // code holds the exception's simple class name rather than a number, and details is always null.
  public static Map<String, Object> buildErrorMap(Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", exception.toString());
    errorMap.put("code", exception.getClass().getSimpleName());
    errorMap.put("details", null);
    return errorMap;
  }

  /** Setup the BasicMessageChannel. */
  public static void setup(BinaryMessenger binaryMessenger, UniNetworkService api) {
    // NetworkUniAPI is given the messenger before either channel is created.
    NetworkUniAPI.init(binaryMessenger);
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel(
              binaryMessenger, "com.didi.flutter.uni_api.UniNetworkService.sendRequest", new StandardMessageCodec());
      if (api != null) {
    	// The service is registered with NetworkUniAPI only when it is non-null, and it is passed
    	// again for the cancel channel below.
    	NetworkUniAPI.registerModule(api);
        channel.setMessageHandler(
            (message, reply) -> handleSendRequest(api, message, reply));
      } else {
        channel.setMessageHandler(
            (message, reply) -> handleSendRequestUnavailable(message, reply));
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel(
              binaryMessenger, "com.didi.flutter.uni_api.UniNetworkService.cancelRequest", new StandardMessageCodec());
      if (api != null) {
    	NetworkUniAPI.registerModule(api);
        channel.setMessageHandler(
            (message, reply) -> handleCancelRequest(api, message, reply));
      } else {
        channel.setMessageHandler(
            (message, reply) -> handleCancelRequestUnavailable(message, reply));
      }
    }
  }
}
