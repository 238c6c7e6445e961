/*
 * Flutter plugin that receives trackEvent and trackError calls from Dart over a method channel and
 * forwards their arguments to the Omega tracker. onAttachedToEngine registers this instance as the
 * channel handler, onMethodCall dispatches by method name, and each handler reads named values
 * from the call's argument map.
 */
package com.didi.omega.plugin;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.Omega;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class RLabOmegaPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String TRACK_EVENT_METHOD = "trackEvent";
    private static final String TRACK_ERROR_METHOD = "trackError";
    private static final String EVENT_NAME_KEY = "eventName";
    private static final String EVENT_PARAMS_KEY = "eventParams";
    private static final String ERROR_PARAMS_KEY = "errorParams";
    private static final String ERROR_NAME_KEY = "errorName";
    private static final String ERROR_MESSAGE_KEY = "errorMessage";
    private static final String ERROR_TYPE_KEY = "errorType";
    private static final String MODULE_NAME_KEY = "moduleName";

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The channel name must match the one the Dart side uses, or its calls never arrive here.
        MethodChannel channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "com.didi.rlab/omega_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (TRACK_EVENT_METHOD.equals(call.method)) {
            handleTrackEvent(call);
        } else if (TRACK_ERROR_METHOD.equals(call.method)) {
            handleTrackError(call);
        }
        // Replies with a null success even for unrecognized method names or skipped calls, so Dart
        // callers never see notImplemented or an error.
        result.success(null);
    }


    private void handleTrackError(MethodCall call) {
        // With no arguments nothing is tracked, and any individual key that is missing reaches
        // Omega.trackError as null.
        if(call.arguments == null) return;
        // errorParams is read as a raw Map and passed through unchanged.
        Map errorParams = call.argument(ERROR_PARAMS_KEY);
        String errorType = call.argument(ERROR_TYPE_KEY);
        String errorMessage = call.argument(ERROR_MESSAGE_KEY);
        String errorName = call.argument(ERROR_NAME_KEY);
        String moduleName = call.argument(MODULE_NAME_KEY);
        Omega.trackError(moduleName, errorName, errorType, errorMessage, errorParams);
    }

    private void handleTrackEvent(MethodCall call) {
        if(call.arguments == null) return;
        String eventName = call.argument(EVENT_NAME_KEY);
        // A null or empty event name drops the event without reporting anything back to Dart.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map eventParams = call.argument(EVENT_PARAMS_KEY);
        Omega.trackEvent(eventName, eventParams);
        System.out.println(call.arguments);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }
}
