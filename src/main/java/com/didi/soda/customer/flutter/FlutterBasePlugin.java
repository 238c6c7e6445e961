/*
 * Base of the native services that Flutter calls: a service hands each call on, as an action
 * with its parameters, to the listeners its pages registered, in the order they registered.
 */
package com.didi.soda.customer.flutter;

import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener;
import com.didi.soda.customer.flutter.plugin.listener.PluginListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FlutterBasePlugin {

    private final List<PluginListener> listeners = new ArrayList<>();

    public void registerCallback(PluginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterCallback(PluginListener listener) {
        listeners.remove(listener);
    }

    protected void invokeMethod(String action, Map<String, ?> params) {
        invokeMethod(action, params, null);
    }

    @SuppressWarnings("unchecked")
    protected void invokeMethod(String action, Map<String, ?> params, OnPluginResultListener resultListener) {
        for (PluginListener listener : new ArrayList<>(listeners)) {
            listener.callPlugin(action, (Map<String, Object>) params, resultListener);
        }
    }
}
