/*
 * Connects a TrackLocationService implementation to a Flutter message channel so Dart can deliver
 * location messages to it. setup initialises UBUniAPI with the messenger, then installs a handler
 * on the sendLocation channel. Each incoming message is decoded into a BinaryMsgProtobufModel and
 * passed to the service. The handler answers with a map holding either a result or an error. The
 * static list and map helpers convert BinaryMsgProtobufModel values inside nested collections, the
 * same way the model classes do one level down.
 */
package com.didi.rlab.uni_customer_business.business.protobuf;

import com.didi.rlab.uni_customer_business.UBUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackLocationServiceRegister {
    /**
     * Replies null right away, so a Dart caller waiting on the channel still gets an answer when
     * no service was supplied.
     */
    private static void noOpHandler(Object message, BasicMessageChannel.Reply<Object> reply) {
        reply.reply(null);
    }

    public static List<Object> toMapList(List list) {
        List<Object> toMapListResult = new ArrayList<Object>();
        for (Object e : list) {
            if (e instanceof Map) {
                e = toMapMap((Map<String, Object>) e);
            } else if (e instanceof List) {
                e = toMapList((List<Object>) e);
            } else if (e instanceof BinaryMsgProtobufModel) {
                e = ((BinaryMsgProtobufModel) e).toMap();
            }
            toMapListResult.add(e);
        }
        return toMapListResult;
    }

    /**
     * types[index] gives the kind expected at the current nesting level. For example, {"List",
     * "BinaryMsgProtobufModel"} at index 0 decodes a list of lists of maps into a list of lists of
     * models.
     */
    public static List fromMapList(List<Object> list, String[] types, int index) {
        List fromMapListResult = new ArrayList<Object>();
        for (Object e : list) {
            if (types[index] == "List") {
                e = fromMapList((List<Object>) e, types, index + 1);
            } else if (types[index] == "Map") {
                e = fromMapMap((Map<String, Object>) e, types, index + 1);
            } else if (types[index] == "BinaryMsgProtobufModel") {
                e = BinaryMsgProtobufModel.fromMap((Map<String, Object>) e);
            }
            fromMapListResult.add(e);
        }
        return fromMapListResult;
    }

    /**
     * Keys are kept. Map, list and BinaryMsgProtobufModel values are converted recursively, and
     * other values are left unchanged.
     */
    public static Map<String, Object> toMapMap(Map<String, Object> map) {
        Map<String, Object> toMapMapResult = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof Map) {
                value = toMapMap((Map<String, Object>) value);
            } else if (value instanceof List) {
                value = toMapList((List<Object>) value);
            } else if (value instanceof BinaryMsgProtobufModel) {
                value = ((BinaryMsgProtobufModel) value).toMap();
            }
            toMapMapResult.put(key, value);
        }
        return toMapMapResult;
    }

    public static Map<String, Object> fromMapMap(Map<String, Object> map, String[] types, int index) {
        Map<String, Object> fromMapMapResult = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (types[index] == "List") {
                value = fromMapList((List<Object>) value, types, index + 1);
            } else if (types[index] == "Map") {
                value = fromMapMap((Map<String, Object>) value, types, index + 1);
            } else if (types[index] == "BinaryMsgProtobufModel") {
                value = BinaryMsgProtobufModel.fromMap((Map<String, Object>) value);
            }
            fromMapMapResult.put(key, value);
        }
        return fromMapMapResult;
    }

    /**
     * Produces the error shape sent back over the channel. For example, an IllegalStateException
     * with message x gives message java.lang.IllegalStateException: x, code IllegalStateException
     * and details null.
     */
    public static Map<String, Object> errorToMap(Throwable error) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", error.toString());
        errorMap.put("code", error.getClass().getSimpleName());
        errorMap.put("details", null);
        return errorMap;
    }

    /**
     * Sets up an instance of `TrackLocationService` to handle messages through the `binaryMessenger`.
     */
    public static void setup( BinaryMessenger binaryMessenger,  TrackLocationService api) {
        // UBUniAPI is initialised with the messenger whether or not api is null, and before any
        // handler is installed.
        UBUniAPI.init(binaryMessenger);
        {
            final BasicMessageChannel channel =
                new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.TrackLocationService.sendLocation", new StandardMessageCodec());
            // A null api still gets a handler, the no-op one, so messages on this channel are
            // answered with null.
            if (api != null) {
                // The service is registered with UBUniAPI only when it is present.
                UBUniAPI.registerModule(api);
                channel.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        Map<String, Object> args = (Map<String, Object>) message;
                        // A missing key passes null to sendLocation. A key present with a null
                        // value makes fromMap throw NullPointerException, and the catch below
                        // turns that into an error reply. A message that is not a map fails the
                        // cast and ends the same way.
                        BinaryMsgProtobufModel binaryMsgProtobufModelArg = args.containsKey("binaryMsgProtobufModel") ? BinaryMsgProtobufModel.fromMap((Map<String, Object>) args.get("binaryMsgProtobufModel")) : null;
                        api.sendLocation(binaryMsgProtobufModelArg);
                        // Success is signalled by a result entry of null, since sendLocation
                        // returns nothing.
                        wrapped.put("result", null);
                    }
                    catch (Error | RuntimeException exception) {
                        String errorMessage = "error: " + exception;
                        // Error and RuntimeException together cover every unchecked throwable,
                        // including the cast and null failures above.
                        wrapped.put("error", errorToMap(exception));
                    }
                    finally {
                        // Replying in finally sends one reply per message, whether the call
                        // succeeded or failed.
                        reply.reply(wrapped);
                    }
                });
            } else {
                channel.setMessageHandler((message, reply) -> {
                    noOpHandler(message, reply);
                });
            }
        }
    }
}
