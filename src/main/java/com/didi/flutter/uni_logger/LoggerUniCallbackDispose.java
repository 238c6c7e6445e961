/*
 * Lets a callback's owner act when the dispatcher releases it.
 */
package com.didi.flutter.uni_logger;

public interface LoggerUniCallbackDispose {
    void disposeCallback(LoggerUniCallback uniCallback);
}
