/*
 * Pairs a callback's name with the delegate that the dispatcher asks to dispose it.
 */
package com.didi.flutter.uni_logger;

public class LoggerUniCallback {

    public String callbackName;
    public LoggerUniCallbackDispose disposeDelegate;

    public LoggerUniCallback(String callback, LoggerUniCallbackDispose disposeDelegate) {
        this.callbackName = callback;
        this.disposeDelegate = disposeDelegate;
    }
}
