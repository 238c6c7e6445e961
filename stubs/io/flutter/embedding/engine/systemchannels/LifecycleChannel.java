/*
 * Stand-in for the Flutter embedding's LifecycleChannel: tells Dart the app's lifecycle state
 * ("AppLifecycleState.resumed", ...) on the channel flutter/lifecycle, as UTF-8 text.
 */
package io.flutter.embedding.engine.systemchannels;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import io.flutter.plugin.common.BinaryMessenger;

public class LifecycleChannel {

    public static final String CHANNEL = "flutter/lifecycle";

    private final BinaryMessenger mMessenger;
    private String mState;

    public LifecycleChannel(BinaryMessenger messenger) {
        mMessenger = messenger;
    }

    public void appIsResumed() {
        send("AppLifecycleState.resumed");
    }

    public void appIsInactive() {
        send("AppLifecycleState.inactive");
    }

    public void appIsPaused() {
        send("AppLifecycleState.paused");
    }

    public void appIsDetached() {
        send("AppLifecycleState.detached");
    }

    public String getState() {
        return mState;
    }

    private void send(String state) {
        mState = state;
        mMessenger.send(CHANNEL, ByteBuffer.wrap(state.getBytes(StandardCharsets.UTF_8)));
    }
}
