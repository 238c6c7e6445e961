/*
 * The long connection: one socket to the push server, joined with the app id, role, phone and
 * token of its option; messages come down it by type to the listeners registered for their key,
 * and requests go up it. The wire is one text line a message: "JOIN appId role phone token" and
 * "REQ type seqId data" up, "MSG type seqId data" down, each field Base64; a message's data is
 * its gateway message's payload (PushMsgResponse). A *.example server
 * (a placeholder) is reached at the host:port that the system property push.example.address
 * names; without it the connection fails and says so to the connection listeners.
 */
package com.didi.sdk.push;

import android.util.Base64;

import com.didi.foundation.sdk.liveconnection.Option;
import com.didi.foundation.sdk.push.LogListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A process-wide singleton. init must store an Option before startPush does anything. Listeners
 * may be added from any thread at any time. Message and connection listeners are called on the
 * connection thread.
 */
public final class PushClient {

    public static final String EXAMPLE_ADDRESS_PROPERTY = "push.example.address";

    private static final PushClient CLIENT = new PushClient();

    /**
     * Keyed by message type. Each list is copy-on-write, so dispatch can iterate over it while
     * other threads register or unregister.
     */
    private final Map<PushKey, List<PushReceiveListener>> mReceivers = new ConcurrentHashMap<>();
    private final List<PushConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    /**
     * These volatile fields are read by the connection thread and by callers' threads without a
     * shared lock.
     */
    private volatile Option mOption;
    private volatile LogListener mLogListener;
    private volatile Socket mSocket;
    private volatile boolean mConnected;
    /**
     * Only read and written under the instance lock in startPush. While this thread is alive, a
     * connection attempt or read loop is still running.
     */
    private Thread mThread;

    private PushClient() {
    }

    public static PushClient getClient() {
        return CLIENT;
    }

    public void init(Option option) {
        mOption = option;
    }

    public void setLogListener(LogListener listener) {
        mLogListener = listener;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * A null key or null listener is ignored. A listener already registered for the key is not
     * added again, so it is called once per message.
     */
    public void registerMessageListener(PushKey key, PushReceiveListener listener) {
        if (key == null || listener == null) {
            return;
        }
        List<PushReceiveListener> listeners = mReceivers.get(key);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            mReceivers.put(key, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The key's list stays in the map even when it becomes empty; dispatch treats an empty list
     * the same as no listener.
     */
    public void unregisterMessageListener(PushKey key, PushReceiveListener listener) {
        List<PushReceiveListener> listeners = key == null ? null : mReceivers.get(key);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void registerConnectionListener(PushConnectionListener listener) {
        if (listener != null && !mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    public void unregisterConnectionListener(PushConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }

    /** Connects and joins on a background thread, unless already connecting or connected. */
    public synchronized void startPush() {
        // The option is read once here, so a later init does not change the attempt that this call
        // starts.
        final Option option = mOption;
        if (option == null) {
            log("startPush before init");
            return;
        }
        // A second call does nothing while the previous thread is still connecting or reading.
        // Once the connection ends, the thread dies and startPush can be called again to
        // reconnect.
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                connect(option);
            }
        }, "push-long-connection");
        // As a daemon, the connection thread does not keep the JVM alive by itself.
        mThread.setDaemon(true);
        mThread.start();
    }

    /**
     * Clearing mSocket first makes write return false at once. Closing the socket ends the
     * reader's blocking readLine, so the finally block in connect runs and reports the
     * disconnection to the connection listeners. Sharing the lock with write means this waits for
     * a write that is in progress.
     */
    public synchronized void stopPush() {
        Socket socket = mSocket;
        mSocket = null;
        mConnected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Sends the request up the connection; false when it is not connected. */
    public boolean sendRequest(PushRequest request) {
        // Fields are separated by single spaces, the type is written in decimal, and each byte
        // field is Base64 or "-" when empty. The result is false for a null request or when no
        // socket is held. True means only that the line was flushed to the socket.
        return request != null && write("REQ " + request.msgType + " " + encode(request.seqIdOut) + " " + encode(request.data));
    }

    private void connect(Option option) {
        String host = option.getIp();
        int port = option.getPort();
        if (host != null && host.endsWith(".example")) {
            String address = System.getProperty(EXAMPLE_ADDRESS_PROPERTY);
            int colon = address == null ? -1 : address.lastIndexOf(':');
            if (colon < 0) {
                notifyConnection(new PushConnResult(-1, 0, "no server for " + host));
                return;
            }
            host = address.substring(0, colon);
            port = Integer.parseInt(address.substring(colon + 1));
        }
        Socket socket = new Socket();
        try {
            // The connect waits at most 10 seconds; a timeout is an IOException and is handled
            // like any other connect failure.
            socket.connect(new InetSocketAddress(host, port), 10_000);
            // mSocket must be set before JOIN is written, because write sends only on mSocket.
            // JOIN is therefore the first line sent; if writing it fails, the failure is only
            // logged.
            mSocket = socket;
            mConnected = true;
            write("JOIN " + encode(option.getAppId()) + " " + option.getRole() + " " + encode(option.getPhone()) + " " + encode(option.getToken()));
            // Success is reported right after JOIN is sent, without waiting for any answer from
            // the server.
            notifyConnection(new PushConnResult(0, 0, "connected to " + host + ":" + port));
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // Blocks this thread until the server closes the stream (readLine returns null) or the
            // socket is closed (readLine throws). Every listener runs on this thread, so a slow
            // listener delays all later messages.
            while ((line = reader.readLine()) != null) {
                dispatch(line);
            }
        } catch (IOException e) {
            log("connection: " + e);
        } finally {
            // Read before close. Once a connect succeeded, isConnected stays true, which tells a
            // lost connection (subCode 1, "disconnected") apart from a failed connect (subCode 0).
            // Both report retCode -1.
            boolean wasConnected = socket.isConnected();
            mConnected = false;
            // stopPush may already have cleared mSocket; the comparison keeps this thread from
            // clearing any socket but its own.
            if (mSocket == socket) {
                mSocket = null;
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            notifyConnection(new PushConnResult(-1, wasConnected ? 1 : 0, wasConnected ? "disconnected" : "cannot connect to " + host + ":" + port));
        }
    }

    private void dispatch(String line) {
        // A valid line has exactly four space-separated fields, starting with "MSG"; anything else
        // is logged and skipped. For example, "MSG 12 - -" yields type 12 with an empty seq id and
        // empty data. "MSG 12 - " yields only three parts, because split drops the trailing empty
        // field, so it is rejected.
        String[] parts = line.split(" ");
        if (parts.length != 4 || !"MSG".equals(parts[0])) {
            log("unknown line: " + line);
            return;
        }
        int type;
        try {
            type = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            log("bad message type: " + line);
            return;
        }
        // Malformed Base64 makes decode throw IllegalArgumentException. That is not caught by
        // connect's IOException handler, but connect's finally block still reports the
        // disconnection. The key is created fresh for each message; PushKey compares by type, so
        // it finds the list registered earlier.
        PushResponse response = new PushMsgResponse(type, decode(parts[2]), decode(parts[3]));
        List<PushReceiveListener> listeners = mReceivers.get(PushKey.Creator.createAppPushMsgKey(type));
        if (listeners == null || listeners.isEmpty()) {
            log("no listener for message type " + type);
            return;
        }
        // Listeners run in registration order. One that throws stops the rest, and the throw
        // leaves the read loop just as a decode failure does.
        for (PushReceiveListener listener : listeners) {
            listener.onReceive(response);
        }
    }

    /**
     * Synchronized so that lines from several threads never interleave on the stream. A failed
     * write is logged, but it neither closes the socket nor changes mConnected.
     */
    private synchronized boolean write(String line) {
        Socket socket = mSocket;
        if (socket == null) {
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            log("send: " + e);
            return false;
        }
    }

    /**
     * Logs the result first, then calls each connection listener in registration order on the
     * calling thread.
     */
    private void notifyConnection(PushConnResult result) {
        log("connection result " + result.getRetCode() + "/" + result.getSubCode() + ": " + result.getExtraMsg());
        for (PushConnectionListener listener : mConnectionListeners) {
            listener.onConnection(result);
        }
    }

    private void log(String message) {
        LogListener listener = mLogListener;
        if (listener != null) {
            listener.onLog(message);
        }
    }

    /**
     * Null and empty strings both encode as "-", so the server cannot tell them apart.
     */
    private static String encode(String text) {
        return encode(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(byte[] bytes) {
        return bytes.length == 0 ? "-" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * "-" decodes to an empty array, the inverse of encode for empty input.
     */
    private static byte[] decode(String field) {
        return "-".equals(field) ? new byte[0] : Base64.decode(field, Base64.NO_WRAP);
    }
}
