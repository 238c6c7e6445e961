/*
 * Nacho's plugin on an engine: tells Dart, on the channel "nacho", each lifecycle step of a
 * native container (method "lifecycle" with the container id, the event, the engine id, the
 * event's params and the container's extra params).
 */
package com.didi.flutter.nacho;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class NachoPlugin implements FlutterPlugin {

    public static final String CHANNEL = "nacho";

    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel = null;
    }

    public void sendLifecycleEvent(String containerId, String event, String engineId,
                                   Map<String, String> params, Map<String, String> extParams) {
        if (channel == null) {
            return;
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("container_id", containerId);
        arguments.put("event", event);
        arguments.put("engine_id", engineId);
        arguments.put("params", params);
        arguments.put("ext_params", extParams);
        channel.invokeMethod("lifecycle", arguments);
    }
}
