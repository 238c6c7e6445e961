/*
 * Drives one call's signalling: serverStart opens the websocket messenger, onMessengerOpen sends
 * create (or claim when reconnecting with a known session), and the transaction objects route
 * answers back into the on* callbacks here. Every outgoing request passes through send, which
 * stamps kind, transaction id and session id and records its transaction in a table keyed by that
 * id; onReceivedMessage finds answers there and removes them. Attached handles live in a second
 * table keyed by handle id, with the publisher kept separately. serverStop empties both tables and
 * is the one method that sets stopped.
 */
package com.didichuxing.mlcp.drtc.core;

import android.content.Context;

import com.didichuxing.mlcp.drtc.consts.SDKConsts;
import com.didichuxing.mlcp.drtc.enums.DrtcMessageType;
import com.didichuxing.mlcp.drtc.enums.DrtcPluginRoleType;
import com.didichuxing.mlcp.drtc.enums.DrtcTransactionType;
import com.didichuxing.mlcp.drtc.interfaces.IDRTCMessageObserver;
import com.didichuxing.mlcp.drtc.interfaces.IDRTCMessenger;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCPluginCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCSessionObserver;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleSendMessageCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.ITransactionCallbacks;
import com.didichuxing.mlcp.drtc.sdk.DrtcPluginHandle;
import com.didichuxing.mlcp.drtc.utils.DrtcWebsocketMessenger;
import com.didichuxing.mlcp.drtc.utils.RandomString;

import java.math.BigInteger;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signalling session of one call over the websocket messenger: creates (or, after a
 * reconnect, claims) the core session, attaches plugin handles, carries their messages and ICE
 * candidates, keeps the session alive, hands server events to the handles and closes it all.
 * Every request names its kind in the SDKConsts App_Prefix field and a random transaction id that
 * the answer repeats.
 */
public class DRTCSessionServer implements IDRTCMessageObserver {
    /**
     * Used both as the first delay and as the gap after each keepalive, so one goes out every 25
     * seconds.
     */
    private static final long KEEPALIVE_INTERVAL_MS = 25_000;

    private final IDRTCSessionObserver observer;
    /**
     * Outstanding requests by transaction id; entries leave when their answer arrives, in the
     * keepalive sweep, or at serverStop. The keepalive timer thread changes it alongside other
     * callers.
     */
    private final Map<String, ITransactionCallbacks> transactions = new ConcurrentHashMap<>();
    /**
     * Attached handles by server handle id; the "sender" field of incoming messages is looked up
     * here.
     */
    private final Map<BigInteger, DrtcPluginHandle> handles = new ConcurrentHashMap<>();
    private final RandomString random = new RandomString();
    private IDRTCMessenger messenger;
    private ScheduledExecutorService timer;
    private Context context;
    /**
     * Null until create succeeds and again after serverStop; whether it is set decides if requests
     * carry session_id, if a reopened socket claims rather than creates, and if stopping sends
     * destroy.
     */
    private volatile BigInteger sessionId;
    private volatile DrtcPluginHandle publisher;
    /**
     * True from serverRestart until a claim answer or a failed reconnect; while set, socket close
     * and loss are not reported as disconnects.
     */
    private volatile boolean reconnecting;
    private volatile boolean stopped;

    public DRTCSessionServer(IDRTCSessionObserver observer) {
        this.observer = observer;
    }

    public void initializeMediaContext(Context ctx) {
        // Keeps only the application context, so a short-lived context passed in is not retained;
        // null stays null.
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public Context getMediaContext() {
        return context;
    }

    public IDRTCSessionObserver getObserver() {
        return observer;
    }

    /** Connects to the observer's server; false when there is none. */
    public synchronized boolean serverStart() {
        // Without a server URI nothing is created and the caller gets false.
        String uri = observer.getServerUri();
        if (StringUtils.isEmpty(uri)) {
            return false;
        }
        // Clears the flag of an earlier stop so the same object can start again.
        stopped = false;
        // A new single-thread scheduler per start; keepalives and delayed reconnects both run on
        // it.
        timer = Executors.newSingleThreadScheduledExecutor(DrtcKeepAliveTransaction::newDaemonThread);
        messenger = new DrtcWebsocketMessenger(uri, this);
        // No session is requested here; create or claim is sent from onMessengerOpen once the
        // socket is open.
        messenger.connect();
        return true;
    }

    public BigInteger JanusSessionId() {
        return sessionId;
    }

    public boolean isOnReconnecting() {
        return reconnecting;
    }

    /** Reconnects the messenger after delayMs; once open, the session is claimed again. */
    public synchronized void serverRestart(int delayMs) {
        // Does nothing after a stop or before any start, when there is no messenger to reconnect.
        if (stopped || messenger == null) {
            return;
        }
        // Set before scheduling so close and loss callbacks from the old socket are not reported
        // as disconnects.
        reconnecting = true;
        timer.schedule(() -> {
            // Checked again when the task runs, in case serverStop came during the delay.
            if (!stopped) {
                messenger.reconnect();
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    public boolean attachPlugin(IDRTCPluginCallbacks callbacks) {
        // Attaching needs a session and an open socket; otherwise nothing is sent and the caller
        // gets false.
        if (sessionId == null || messenger == null || !messenger.isMessengerConnected()) {
            return false;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("plugin", callbacks.getPlugin().toString());
            request.put("opaque_id", callbacks.getOpaqueID());
        } catch (JSONException e) {
            return false;
        }
        // The handle itself is only built when the attach answer arrives, in onPluginAttached.
        send(DrtcTransactionType.attach.name(), request,
                DrtcTransactionCallbackFactory.createNewTransactionCallback(this, DrtcTransactionType.attach, callbacks.getPlugin(), callbacks));
        return true;
    }

    /** Called by the attach transaction when the server has given the handle its id. */
    void onPluginAttached(BigInteger handleId, IDRTCPluginCallbacks callbacks) {
        DrtcPluginHandle handle = new DrtcPluginHandle(this, handleId, callbacks);
        // Registered before onAttachSuccess so events for this handle id that arrive from then on
        // find it.
        handles.put(handleId, handle);
        // A handle becomes the publisher only when its callbacks report the publisher role; a
        // later publisher attach replaces the earlier one.
        if (callbacks.getPluginRole() == DrtcPluginRoleType.PublisherRole) {
            publisher = handle;
        }
        callbacks.onAttachSuccess(handle);
    }

    /** Called by the detach transaction, or by the server's detached event. */
    void onPluginDetached(BigInteger handleId) {
        // remove gives null for an unknown or already-removed id, so a second notice for the same
        // handle, from the answer and from the server's event, does nothing.
        DrtcPluginHandle handle = handles.remove(handleId);
        if (handle != null) {
            if (handle == publisher) {
                publisher = null;
            }
            handle.onDetached();
        }
    }

    /** The handle of these callbacks is gone (the detach transaction's answer). */
    void onPluginDetached(IDRTCPluginCallbacks callbacks) {
        // Matches on identity of the callbacks object and stops at the first match.
        for (DrtcPluginHandle handle : handles.values()) {
            if (handle.getCallbacks() == callbacks) {
                onPluginDetached(handle.getHandleId());
                return;
            }
        }
    }

    public void detachPlugin(DrtcPluginHandle handle) {
        // A handle no longer in the table, already detached or cleared by a stop, sends nothing.
        if (!handles.containsKey(handle.getHandleId())) {
            return;
        }
        JSONObject request = new JSONObject();
        putQuietly(request, "handle_id", handle.getHandleId());
        send(DrtcTransactionType.detach.name(), request,
                DrtcTransactionCallbackFactory.createNewTransactionCallback(this, DrtcTransactionType.detach, null, handle.getCallbacks()));
    }

    /** Sends {message, jsep} of the callbacks to the plugin behind the handle. */
    public void sendPluginMessage(BigInteger handleId, IPluginHandleSendMessageCallbacks callbacks) {
        JSONObject message = callbacks.getMessage();
        JSONObject request = new JSONObject();
        putQuietly(request, "handle_id", handleId);
        // The request body is the inner "message" object of what the callbacks supply; jsep is
        // copied only when present.
        putQuietly(request, "body", message.optJSONObject("message"));
        if (message.has("jsep")) {
            putQuietly(request, "jsep", message.optJSONObject("jsep"));
        }
        // Its answer is routed to a transaction built around the same callbacks.
        send(DrtcMessageType.message.name(), request, DrtcTransactionCallbackFactory.createNewTransactionCallback(callbacks));
    }

    public void sendTrickle(BigInteger handleId, JSONObject candidate) {
        JSONObject request = new JSONObject();
        putQuietly(request, "handle_id", handleId);
        putQuietly(request, "candidate", candidate);
        // No transaction is passed, so no answer to a trickle is tracked.
        send(DrtcMessageType.trickle.name(), request, null);
    }

    /** The publisher leaves its room or hangs up; with no publisher the session just closes. */
    public void publisherLeave() {
        DrtcPluginHandle handle = publisher;
        if (handle != null) {
            handle.leave();
        } else {
            serverStop();
        }
    }

    public void publisherRestartICE() {
        DrtcPluginHandle handle = publisher;
        if (handle != null) {
            handle.restartIce();
        }
    }

    public void sendDTMFByPublisher(String tone) {
        // The volatile field is read once into a local so a concurrent detach or stop clearing it
        // cannot strike between the check and the use.
        DrtcPluginHandle handle = publisher;
        if (handle == null) {
            return;
        }
        JSONObject dtmf = new JSONObject();
        JSONObject body = new JSONObject();
        // Builds {"message": {"request": "dtmf_info", "digit": tone}}, the shape sendPluginMessage
        // unwraps.
        putQuietly(dtmf, "request", "dtmf_info");
        putQuietly(dtmf, "digit", tone);
        putQuietly(body, "message", dtmf);
        handle.sendMessage(new PluginHandleSendMessageCallbacks(body));
    }

    /** Destroys the session, closes the messenger and tells the observer; only the first call acts. */
    public void serverStop() {
        // Only the first caller gets through this block; every later one returns before
        // disconnecting or notifying the observer.
        synchronized (this) {
            if (stopped) {
                return;
            }
            stopped = true;
            if (sessionId != null) {
                // Sent before sessionId is cleared below and before the messenger disconnects, so
                // destroy still carries session_id.
                send(DrtcMessageType.destroy.name(), new JSONObject(), null);
            }
            if (timer != null) {
                // shutdownNow cancels the keepalive and any pending reconnect.
                timer.shutdownNow();
            }
            // Pending transactions are disposed without ever getting an answer.
            for (ITransactionCallbacks transaction : transactions.values()) {
                transaction.dispose();
            }
            transactions.clear();
            for (DrtcPluginHandle handle : handles.values()) {
                handle.dispose();
            }
            handles.clear();
            publisher = null;
            sessionId = null;
            reconnecting = false;
        }
        if (messenger != null) {
            messenger.disconnect();
        }
        observer.onSignalServerStopped();
    }

    void onSessionCreated(BigInteger id) {
        sessionId = id;
        // The keepalive only starts once a session exists.
        scheduleKeepAlive();
        observer.onCoreSessionSuccess(id);
    }

    void onSessionCreateFailed(String reason) {
        observer.onCoreSessionFailure(reason);
    }

    void onSessionClaimed(boolean success) {
        // Cleared whether or not the claim worked, so later socket closes are reported again.
        reconnecting = false;
        if (success) {
            observer.onCoreSessionReClaimedSuccess();
        } else {
            observer.onCoreSessionReClaimedFailed();
        }
    }

    private void scheduleKeepAlive() {
        timer.scheduleWithFixedDelay(() -> {
            // Skips this round instead of cancelling, so keepalives resume by themselves once the
            // socket is back.
            if (sessionId == null || messenger == null || !messenger.isMessengerConnected()) {
                return;
            }
            // An unanswered keepalive stays in the table until the next one replaces it.
            for (Map.Entry<String, ITransactionCallbacks> entry : transactions.entrySet()) {
                if (entry.getValue().getTransactionType() == DrtcTransactionType.keepalive) {
                    // The two-argument remove only drops the entry while it still maps to this
                    // transaction, so one whose answer arrived meanwhile is not disposed a second
                    // time.
                    if (transactions.remove(entry.getKey(), entry.getValue())) {
                        entry.getValue().dispose();
                    }
                }
            }
            send(DrtcTransactionType.keepalive.name(), new JSONObject(),
                    DrtcTransactionCallbackFactory.createKeepAliveTransactionCallback(new IDRTCCallbacks() {
                        @Override
                        public void onCommonResp(Object lost) {
                            // Only an explicit Boolean.TRUE reports loss; null or false reports
                            // nothing.
                            if (Boolean.TRUE.equals(lost)) {
                                observer.onConnectPktLost();
                            }
                        }

                        @Override
                        public void onCallbackError(String message) {
                            observer.onCallbackError(message);
                        }
                    }));
        }, KEEPALIVE_INTERVAL_MS, KEEPALIVE_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private void send(String kind, JSONObject request, ITransactionCallbacks transaction) {
        IDRTCMessenger current = messenger;
        // Before any start there is no messenger; the request is dropped and its transaction is
        // not recorded.
        if (current == null) {
            return;
        }
        // 12 random characters per request; onReceivedMessage matches the answer's "transaction"
        // field against this id.
        String transactionId = random.randomString(12);
        putQuietly(request, SDKConsts.SDK_Config().App_Prefix, kind);
        putQuietly(request, "transaction", transactionId);
        if (sessionId != null) {
            putQuietly(request, "session_id", sessionId);
        }
        if (transaction != null) {
            // Recorded before the message goes out, so an answer cannot arrive ahead of its table
            // entry.
            transactions.put(transactionId, transaction);
            transaction.onTransactionSend();
        }
        current.sendMessage(request.toString());
    }

    private static void putQuietly(JSONObject json, String key, Object value) {
        try {
            // A value that put rejects is left out of the request instead of failing the send.
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onMessengerOpen() {
        observer.onSignalServerStartSuccess(observer.getServerUri());
        // A reconnect with a known session claims it; a first connection, or a reconnect before
        // any session existed, creates a new one.
        if (reconnecting && sessionId != null) {
            send(DrtcTransactionType.claim.name(), new JSONObject(),
                    DrtcTransactionCallbackFactory.createNewTransactionCallback(this, DrtcTransactionType.claim, null, null));
        } else {
            send(DrtcTransactionType.create.name(), new JSONObject(),
                    DrtcTransactionCallbackFactory.createNewTransactionCallback(this, DrtcTransactionType.create, null, null));
        }
    }

    @Override
    public void onMessengerClose() {
        // stopped and reconnecting both mark closes this object caused, so only the unexpected
        // ones reach the observer.
        if (!stopped && !reconnecting) {
            observer.onMessengerDisconnected();
        }
    }

    @Override
    public void onMessengerConnectLost() {
        if (!stopped && !reconnecting) {
            observer.onMessengerDisconnected();
        }
    }

    @Override
    public void onMessengerConnectFailed(String message) {
        if (stopped) {
            return;
        }
        // A failed reconnect ends the claim as failed; a failed first connection is a start
        // failure; a failure while a session exists is a disconnect.
        if (reconnecting) {
            onSessionClaimed(false);
        } else if (sessionId == null) {
            observer.onSignalServerStartFailed(message);
        } else {
            observer.onMessengerDisconnected();
        }
    }

    @Override
    public void onMessengerError(Exception e) {
        observer.onCallbackError("Messenger error: " + e.getMessage());
    }

    @Override
    public void onReceivedMessage(JSONObject message) {
        DrtcMessageType type = DrtcMessageType.fromString(message.optString(SDKConsts.SDK_Config().App_Prefix));
        // The null default gives null for a missing field, so messages without a transaction match
        // no entry.
        String transactionId = message.optString("transaction", null);
        ITransactionCallbacks transaction = transactionId == null ? null : transactions.get(transactionId);
        // Parsed into the same BigInteger form used as the handle-table key.
        BigInteger sender = message.has("sender") ? new BigInteger(message.optString("sender")) : null;
        DrtcPluginHandle handle = sender == null ? null : handles.get(sender);
        switch (type) {
            case ack:
            case success:
            case error:
                if (transaction != null) {
                    // Removed before the response runs, so the transaction cannot be found again
                    // and is disposed once here.
                    transactions.remove(transactionId);
                    transaction.onTransactionResponse(message);
                    transaction.dispose();
                } else if (type == DrtcMessageType.error) {
                    observer.onCallbackError("Server error: " + message);
                }
                break;
            case event:
                if (transaction != null) {
                    // An event that answers a request closes that transaction without calling its
                    // response handler, then goes to the handle like any other event.
                    transactions.remove(transactionId).dispose();
                }
                if (handle != null) {
                    JSONObject pluginData = message.optJSONObject("plugindata");
                    // Without plugindata the handle gets an empty object; with plugindata lacking
                    // "data" it gets null.
                    handle.onEvent(pluginData == null ? new JSONObject() : pluginData.optJSONObject("data"), message.optJSONObject("jsep"));
                }
                break;
            case webrtcup:
                if (handle != null) {
                    handle.onWebrtcUp();
                }
                break;
            case detached:
                if (sender != null) {
                    onPluginDetached(sender);
                }
                break;
            case slowlink:
                observer.onConnectPktLost();
                break;
            case timeout:
                observer.onMessengerDisconnected();
                break;
            default:
                // Any kind not handled above reaches the observer as an error carrying the whole
                // message.
                observer.onCallbackError("Received " + type + ": " + message);
        }
    }
}
