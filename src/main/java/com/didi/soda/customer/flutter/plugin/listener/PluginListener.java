/*
 * Takes the calls a Flutter plugin hands on to native pages: the action name, its parameters and,
 * when the caller waits for one, where the answer goes.
 */
package com.didi.soda.customer.flutter.plugin.listener;

import java.util.Map;

public interface PluginListener {

    void callPlugin(String action, Map<String, Object> params, OnPluginResultListener resultListener);
}
