/*
 * Keeps a single OkHttp websocket to a fixed URI, and runs all socket creation, sending and
 * closing on a dedicated handler thread. The status moves idle → connecting → connected → closing
 * → idle, and the listener callbacks advance it and report each change to the observer. Each new
 * socket's request carries a fresh random tag, and the open, closing, closed and failure callbacks
 * are dropped unless their tag still matches, so a replaced or deliberately closed socket cannot
 * change state. Incoming text is parsed as a JSON object and handed to the observer. disconnect
 * blocks until the handler thread has closed the socket and quit its looper.
 */
package com.didichuxing.mlcp.drtc.utils;

import android.os.Handler;
import android.os.HandlerThread;

import com.didichuxing.mlcp.drtc.consts.SDKConsts;
import com.didichuxing.mlcp.drtc.enums.MessengerType;
import com.didichuxing.mlcp.drtc.interfaces.IDRTCMessageObserver;
import com.didichuxing.mlcp.drtc.interfaces.IDRTCMessenger;

import java.math.BigInteger;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class DrtcWebsocketMessenger implements IDRTCMessenger {

  /**
   * Only connected lets incoming text through and lets sendMessage post anything.
   */
  public enum MessengerStatus {
    idle,
    connecting,
    connected,
    closing
  }

  private final static String TAG = "DRTCWebSocketMessenger";
  private final String uri;

  private final IDRTCMessageObserver messengerOb;

  /**
   * Every newWebSocket, send and disconnect step is posted here, so they run one at a time, in
   * order.
   */
  private final Handler mHandler; // webSocket thread
  private final OkHttpClient mOkHttpClient;
  private WebSocket mWebSocket = null;
  /**
   * Volatile because it is written on the handler thread and on OkHttp's listener threads, and
   * read on the caller's thread.
   */
  private volatile MessengerStatus messengerStatus = MessengerStatus.idle;
  private WebSocketListener webSocketListener = null;
  /**
   * Tag of the current socket; null means no socket is current, so every tag-checked callback is
   * ignored.
   */
  private Object websocketTag = null;

  public class ProtooWebSocketListener extends WebSocketListener {
    private ProtooWebSocketListener() {
    }

    private boolean isCurrentClient(Object socketTag) {
      return websocketTag != null && websocketTag.equals(socketTag);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
      if (!isCurrentClient(webSocket.request().tag())) {
        return;
      }

      mWebSocket = webSocket;

      messengerStatus = MessengerStatus.connected;

      if (messengerOb != null) {
        messengerOb.onMessengerOpen();
      }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
      // Only the connection state is checked here, not the tag; binary frames below are discarded.
      if (!isMessengerConnected()) {
        return;
      }

      receivedMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {

    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
      if (!isCurrentClient(webSocket.request().tag())) {
        return;
      }
      messengerStatus = MessengerStatus.closing;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
      if (!isCurrentClient(webSocket.request().tag())) {
        return;
      }
      // A socket already marked idle gets no second onMessengerClose.
      if (messengerStatus == MessengerStatus.idle) {
        return;
      }
      messengerStatus = MessengerStatus.idle;
      if (messengerOb != null) {
        messengerOb.onMessengerClose();
      }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
      if (!isCurrentClient(webSocket.request().tag())) {
        return;
      }

      // The two branches exclude each other because the first sets idle; with a null observer the
      // status is left unchanged.
      if (messengerOb != null) {
        if (isMessengerConnected()) {
          messengerStatus = MessengerStatus.idle;
          messengerOb.onMessengerConnectLost();
        }
        if (messengerStatus == MessengerStatus.connecting) {
          messengerStatus = MessengerStatus.idle;
          messengerOb.onMessengerConnectFailed(throwable.getMessage());
        }
      }
    }
  }

  public DrtcWebsocketMessenger(final String uri_, final IDRTCMessageObserver messageObserver) {

    uri = uri_;
    messengerOb = messageObserver;
    mOkHttpClient = getOkHttpClient();
    // This thread lives until disconnect quits its looper.
    HandlerThread thread = new HandlerThread("socket");
    thread.start();
    mHandler = new Handler(thread.getLooper());
  }

  /**
   * A 2-second connect timeout with no retry, so a failed attempt reaches onFailure and becomes
   * onMessengerConnectFailed.
   */
  private static OkHttpClient getOkHttpClient() {
    // TLS uses the platform's default trust manager and host-name verifier.
    return new OkHttpClient.Builder()
        .connectTimeout(2000L, TimeUnit.MILLISECONDS)
        .retryOnConnectionFailure(false)
        .build();
  }

  /**
   * Runs on the handler thread; the old tag is cleared before cancelling so the old socket's
   * callbacks fall through isCurrentClient.
   */
  private void newWebSocket() {
    if (mWebSocket != null) {
      websocketTag = null;
      mWebSocket.cancel();
      mWebSocket.close(1001, "close by restart");
    }
    mWebSocket = null;
    messengerStatus = MessengerStatus.connecting;
    websocketTag = new RandomString().randomString(5);
    // The subprotocol header value comes from the SDK config; the tag lets callbacks recognise
    // this socket.
    Request request = new Request.Builder().url(uri).tag(websocketTag).addHeader("Sec-WebSocket-Protocol", SDKConsts.SDK_Config().WS_Protocol).build();

    // One listener instance is reused for every socket, since it tells them apart by tag.
    if (webSocketListener == null) {
      webSocketListener = new ProtooWebSocketListener();
    }

    mWebSocket = mOkHttpClient.newWebSocket(request, webSocketListener);
  }

  // Force last websocket disconnected and Try to create new websocket client
  @Override
  public void reconnect() {
    // Same as connect: any existing socket is torn down before a new one is opened.
    if (mHandler != null) {
      mHandler
          .post(
              this::newWebSocket);
    }
  }

  @Override
  public void connect() {
    if (mHandler != null) {
      mHandler
          .post(
              this::newWebSocket);
    }
  }

  @Override
  public void disconnect() {
    // Returns at once when already idle or closing, so repeated calls do not block.
    if (messengerStatus == MessengerStatus.closing || messengerStatus == MessengerStatus.idle) {
      return;
    }
    // Makes the caller wait until the handler thread has finished the close.
    CountDownLatch signal = new CountDownLatch(1);
    if (mHandler != null) {
      mHandler
          .post(
              () -> {
                messengerStatus = MessengerStatus.closing;
                // Clearing the tag first means the close callbacks are ignored, so a deliberate
                // disconnect fires no onMessengerClose.
                websocketTag = null;
                if (mWebSocket != null) {
                  mWebSocket.close(1000, "bye");
                  messengerStatus = MessengerStatus.idle;
                  mWebSocket = null;
                }
                // quit thread
                if (mHandler != null && mHandler.getLooper() != null) {
                  // Ends the handler thread; later connect or send posts do not run on this
                  // instance.
                  mHandler.getLooper().quit();
                }
                signal.countDown();
              });
    } else {
      signal.countDown();
    }

    try {
      // An interrupt ends the wait early and is not rethrown.
      signal.await();
    } catch (InterruptedException ex) {
      // DO NOTHING
    }
  }

  @Override
  public MessengerType getMessengerType() {
    return MessengerType.websocket;
  }

  @Override
  public synchronized boolean isMessengerConnected() {
    return messengerStatus == MessengerStatus.connected;
  }

  @Override
  public void receivedMessage(String message) {
    try {
      // Text must be a JSON object; "[1]" or plain text throws and is passed to onMessengerError
      // instead.
      JSONObject jsonObject = new JSONObject(message);
      if (messengerOb != null) {
        messengerOb.onReceivedMessage(jsonObject);
      }

    } catch (JSONException e) {
      if (messengerOb != null) {
        messengerOb.onMessengerError(e);
      }
    }
  }

  @Override
  public void sendMessage(final String msg) {
    // Checked again inside the post because the status may change before it runs; when not
    // connected the message is silently dropped.
    if (!isMessengerConnected()) {
      return;
    }
    if (mHandler != null) {
      mHandler
          .post(
              () -> {
                if (messengerStatus != MessengerStatus.connected) {
                  return;
                }
                if (mWebSocket != null) {
                  mWebSocket.send(msg);
                }
              });
    }
  }

  /**
   * roomId and myUserId are not used; the text is sent as is.
   */
  @Override
  public void sendMessage(String msg, BigInteger roomId, BigInteger myUserId) {
    sendMessage(msg);
  }

  @Override
  public void sendMessage(String msg, BigInteger roomId) {
    sendMessage(msg);
  }
}
