/*
 * Bridges ElvishService to a Flutter BasicMessageChannel. setup binds a handler on one fixed
 * channel name, and handleCurrencyFormat unpacks the argument map, calls the service and replies
 * with a result or error map. The static helpers convert between ElvishModel objects and the plain
 * maps and lists that StandardMessageCodec can carry. toMapList and toMapRecursive turn each
 * ElvishModel in nested collections into its map, while fromTypedList and fromTypedMap go the
 * other way, steered by an array of type names.
 */
package com.didi.rlab.uni_customer_business.polymer.elvish;

import com.didi.rlab.uni_customer_business.UBUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElvishServiceRegister {
	/**
	 * The input is copied rather than changed in place, and nested collections recurse to any
	 * depth. Values of other types are added unchanged, so [model, [model]] becomes [map, [map]].
	 */
	public static List<Object> toMapList(List List) {
		List<Object> toListResult = new ArrayList<>();
		for (Object item : List) {
			if (item instanceof Map) {
				item = toMapRecursive((Map) item);
			} else if (item instanceof List) {
				item = toMapList((List) item);
			} else if (item instanceof ElvishModel) {
				item = ((ElvishModel)item).toMap();
			}
			toListResult.add(item);
		}
		return toListResult;
	}

	/**
	 * typeDefine[typeIndex] names the element type at this nesting level and is read for every
	 * element. List and Map entries recurse with typeIndex + 1, so typeDefine must reach as deep
	 * as the data. An empty list reads no entry at all, and any other type name keeps the element
	 * as it is.
	 */
	public static List fromTypedList(List list, String[] typeDefine, int typeIndex) {
		List toTypedList = new ArrayList<>();
		for (Object item : list) {
			String typeString = typeDefine[typeIndex];
			if (typeString == "List") {
				item = fromTypedList((List) item, typeDefine, typeIndex + 1);
			} else if (typeString == "Map") {
				item = fromTypedMap((Map) item, typeDefine, typeIndex + 1);
			} else if (typeString == "ElvishModel") {
				item = ElvishModel.fromMap((Map<String,Object>)item);				
			}
			toTypedList.add(item);
		}
		return toTypedList;
	}

	public static Map<String, Object> fromTypedMap(Map<String, Object> typedMap, String[] typeDefine, int typeIndex) {
		HashMap<String, Object> toTypedMap = new HashMap<>();
		// Keys are kept and only values are converted, each by the same type name at typeIndex.
		for (Object entry : typedMap.entrySet()) {
			Object item = ((Map.Entry) entry).getValue();
			String key = (String) ((Map.Entry) entry).getKey();
			String typeString = typeDefine[typeIndex];
			if (typeString == "List") {
				item = fromTypedList((List) item, typeDefine, typeIndex + 1);
			} else if (typeString == "Map") {
				item = fromTypedMap((Map) item, typeDefine, typeIndex + 1);
			} else if (typeString == "ElvishModel") {
				item = ElvishModel.fromMap((Map<String,Object>)item);
			}
			toTypedMap.put(key, item);
		}
		return toTypedMap;
	}

	/**
	 * The result is a new HashMap, so the input map's iteration order is not carried over. A key
	 * that is not a String throws ClassCastException.
	 */
	public static Map<String, Object> toMapRecursive(Map<String, Object> map) {
		Map<String, Object> toMapResult = new HashMap<>();
		for (Object entry : map.entrySet()) {
			Object item = ((Map.Entry) entry).getValue();
			String key = (String) ((Map.Entry) entry).getKey();
			if (item instanceof Map) {
				item = toMapRecursive((Map) item);
			} else if (item instanceof List) {
				item = toMapList((List) item);
			} else if (item instanceof ElvishModel) {
				item = ((ElvishModel)item).toMap();
			}
			toMapResult.put(key, item);
		}

		return toMapResult;
	}

	/**
	 * Builds the error map sent back over the channel. For new IllegalStateException("bad"),
	 * message is "java.lang.IllegalStateException: bad" and code is "IllegalStateException";
	 * details is always null.
	 */
	public static Map<String, Object> errorToMap(Throwable error) {
		Map<String, Object> errorMap = new HashMap<>();
		errorMap.put("message", error.toString());
		errorMap.put("code", error.getClass().getSimpleName());
		errorMap.put("details", null);
		return errorMap;
	}
	
	/**初始化消息通道
	 * @param binaryMessenger 消息通道使用的 BinaryMessenger
	 * @param imp 实现{@link ElvishService}接口的类实例，调用{@link ElvishService}的接口是非必须，所以可以为空。
	 * */
	public static void setup(BinaryMessenger binaryMessenger, ElvishService imp) {
		// This runs before the channel is created. With a null imp nothing is registered, and
		// every message on the channel is answered with null.
		UBUniAPI.init(binaryMessenger);
	BasicMessageChannel<Object> currencyFormatComponentsWithNumberChannel =
      new BasicMessageChannel<>(
          binaryMessenger,
          "com.didi.flutter.uni_api.ElvishService.currencyFormatComponentsWithNumber",
          new StandardMessageCodec());;
if (imp != null) {
  UBUniAPI.registerModule(imp);
  // The lambda captures imp, so the same service instance serves every message on this channel.
  currencyFormatComponentsWithNumberChannel.setMessageHandler((message, reply) -> handleCurrencyFormat(imp, message, reply));
} else {
  currencyFormatComponentsWithNumberChannel.setMessageHandler((message, reply) -> handleUnregistered(message, reply));
}
}
		/**
		 * Replies null without reading the message, so the caller gets neither a result nor an
		 * error map.
		 */
		public static void handleUnregistered(Object message, final BasicMessageChannel.Reply<Object> reply) {
			reply.reply(null);
		}
						public static void handleCurrencyFormat(final ElvishService service, Object message, final BasicMessageChannel.Reply<Object> reply) {
    // The reply is always this map, holding either "result" or "error". Sending it in finally
    // gives each message exactly one reply even when the call throws.
    Map<String, Object> wrapped = new HashMap<>();
    try {
    // A message that is not a Map, or a "number" that is not a Double, throws ClassCastException
    // and comes back as an error. A null "number" fails on unboxing the same way. Missing keys
    // default to 0.0 and "".
    Map<String, Object> args = (Map<String, Object>) message;
    double numberArg = args.containsKey("number") ? (double)args.get("number") : 0.0d;
    String currencyAcronymArg = args.containsKey("currencyAcronym") ? (String)args.get("currencyAcronym") : "";
    ElvishModel output = service.currencyFormatComponentsWithNumber(numberArg, currencyAcronymArg);
    // A null return from the service is sent as a null result, not as an error.
    wrapped.put("result", output != null ? output.toMap() : null);
  } catch (Error | RuntimeException exception) {
    // 出错时不带结果，回复错误信息
    wrapped.put("error", errorToMap(exception));
  } finally {
    reply.reply(wrapped);
  }
  }
		
}
