/*
 * Stand-in for the Flutter embedding's NavigationChannel: tells Dart its initial route (method
 * setInitialRoute on flutter/navigation).
 */
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class NavigationChannel {

    private final MethodChannel mChannel;

    public NavigationChannel(BinaryMessenger messenger) {
        mChannel = new MethodChannel(messenger, "flutter/navigation");
    }

    public void setInitialRoute(String initialRoute) {
        mChannel.invokeMethod("setInitialRoute", initialRoute);
    }
}
