/*
 * Tracks one keepalive request sent to the media server and reports whether a reply arrived in
 * time. onTransactionSend sets the state to WAITING and arms a 2000 ms timer on a private
 * single-thread scheduler. The reply in onTransactionResponse and the timer in onTimeout both work
 * under the shared lock. Whichever runs first sets COMPLETED, and the other then finds the state
 * no longer WAITING and returns. dispose sets CANCELLED, which turns both later paths into no-ops,
 * and stops the scheduler.
 */
package com.didichuxing.mlcp.drtc.core;

import com.didichuxing.mlcp.drtc.consts.SDKConsts;
import com.didichuxing.mlcp.drtc.enums.DrtcMessageType;
import com.didichuxing.mlcp.drtc.enums.DrtcTransactionType;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDRTCCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.ITransactionCallbacks;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DrtcKeepAliveTransaction implements ITransactionCallbacks {
    /**
     * A sent keepalive with no reply after this delay counts as timed out.
     */
    public final int timeoutMs = 2000;
    public final IDRTCCallbacks callbacks;
    public final Object lock = new Object();
    /**
     * Volatile so onTransactionResponse can check it without the lock before re-checking it under
     * the lock.
     */
    public volatile State state = State.IDLE;
    public ScheduledFuture<?> timeoutFuture = null;

    /**
     * newDaemonThread marks its thread as a daemon, so a pending timer never keeps the JVM from
     * exiting.
     */
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            runnable -> newDaemonThread(runnable)
    );

    public DrtcKeepAliveTransaction(IDRTCCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public static Thread newDaemonThread(Runnable runnable) {
        Thread t = new Thread(runnable);
        t.setDaemon(true);

        return t;
    }

    /**
     * Runs on the scheduler thread once timeoutMs has passed. It reports true to onCommonResp only
     * if no reply has completed the wait and dispose has not cancelled it.
     */
    public final void onTimeout() {
        synchronized (lock) {
            if (state == State.WAITING) {
                state = State.COMPLETED;

                callbacks.onCommonResp(true);
            }
        }
    }

    @Override
    public void dispose() {
        synchronized (lock) {
            state = State.CANCELLED;

            // Cancelling the pending timer before shutdown keeps it from running later, and the
            // CANCELLED state would make it a no-op anyway.
            if (timeoutFuture != null) {
                timeoutFuture.cancel(false);

                timeoutFuture = null;
            }

            if (!executor.isShutdown()) {
                executor.shutdown();

                try {
                    // Gives tasks up to 500 ms to finish, then forces shutdown; an interrupt while
                    // waiting also forces it.
                    if (!executor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                        executor.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    executor.shutdownNow();
                }
            }
        }
    }

    @Override
    public DrtcTransactionType getTransactionType() {
        return DrtcTransactionType.keepalive;
    }

    @Override
    public void onTransactionResponse(JSONObject data) {
        // Unlocked fast path for late or unexpected replies. The state is checked again under the
        // lock because the timer or dispose can change it in between.
        if (state != State.WAITING) {
            return;
        }

        synchronized (lock) {
            if (state != State.WAITING) {
                return;
            }

            if (timeoutFuture != null) {
                timeoutFuture.cancel(false);
                timeoutFuture = null;
            }

            // Set to COMPLETED before parsing, so a malformed reply still ends the wait instead of
            // leaving it to the timer.
            state = State.COMPLETED;

            try {
                String fieldName = SDKConsts.SDK_Config().App_Prefix;
                // The message type is read from the field named by the configured App_Prefix. Only
                // ack reports false to onCommonResp; any other type completes silently.
                DrtcMessageType messageType = DrtcMessageType.fromString(data.getString(fieldName));

                if (messageType == DrtcMessageType.ack) {
                    callbacks.onCommonResp(false);
                }
            } catch (JSONException error) {
                // A missing or non-string field ends here, passing on the JSON error text.
                callbacks.onCallbackError(error.getMessage());
            }
        }
    }

    @Override
    public void onTransactionSend() {
        synchronized (lock) {
            state = State.WAITING;

            // A resend cancels the earlier timer, so only the newest send is timed.
            if (timeoutFuture != null) {
                timeoutFuture.cancel(false);
            }

            try {
                // If dispose has already shut the scheduler down, scheduling is rejected and no
                // timer is armed, leaving the state WAITING.
                timeoutFuture = executor.schedule(this::onTimeout, timeoutMs, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException ignored) {
            }
        }
    }

    public enum State {
        IDLE, WAITING, COMPLETED, CANCELLED
    }
}
