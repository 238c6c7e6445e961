/*
 * Signalling channel contract: connect, disconnect and reconnect; a connected check; a raw-text
 * entry point for received messages; and three send overloads that can also take a room id and a
 * user id.
 */
package com.didichuxing.mlcp.drtc.interfaces;

import com.didichuxing.mlcp.drtc.enums.MessengerType;

import java.math.BigInteger;

/**
 * 信令通道：连接、断开、重连与收发消息
 */
public interface IDRTCMessenger {

    void connect();

    void disconnect();

    void reconnect();

    MessengerType getMessengerType();

    boolean isMessengerConnected();

    void receivedMessage(String message);

    void sendMessage(String msg);

    void sendMessage(String msg, BigInteger roomId);

    void sendMessage(String msg, BigInteger roomId, BigInteger myUserId);
}
