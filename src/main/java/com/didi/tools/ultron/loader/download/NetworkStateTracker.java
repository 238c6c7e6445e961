/*
 * Tracks connectivity for any number of listeners and pushes each of them a four-flag
 * NetworkState. The first addListener takes a snapshot and registers a default-network callback or
 * a connectivity broadcast receiver. Later changes re-query the full state through
 * queryNetworkState and pass it to updateState, which drops unchanged states and notifies a copy
 * of the listener set. Removing the last listener unregisters. All access to listeners and
 * currentState goes through lock, and listeners are called while it is held.
 */
package com.didi.tools.ultron.loader.download;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 网络状态跟踪监听者
 * 1.若registerNetworkCallback 接口可用, 则以该接口的状态回调为准
 * 2.若registerNetworkCallback 接口不可用, 则注册广播接收者, 收到广播时刷新并通知状态
 */
public class NetworkStateTracker {

    /**
     * Holding the application context keeps the caller's activity from being retained.
     */
    public final Context appContext;
    public final ConnectivityManager connectivityManager;

    /**
     * Guards listeners and currentState; addListener, removeListener and updateState all take it.
     */
    public final Object lock = new Object();
    /**
     * Insertion-ordered set: duplicates are ignored and listeners are notified in the order they
     * were added.
     */
    public final Set<StateListener<NetworkState>> listeners = new LinkedHashSet<>();

    /**
     * The last state passed to listeners; it stays null until the first listener is added.
     */
    public NetworkState currentState;

    @RequiresApi(Build.VERSION_CODES.N)
    public NetworkStateCallback networkCallback;
    public NetworkStateBroadcastReceiver broadcastReceiver;

    /**
     * Exactly one of networkCallback and broadcastReceiver is created, chosen by
     * isNetworkCallbackSupported. The register and unregister methods branch on the same check, so
     * they use the one that exists.
     */
    public NetworkStateTracker(@NonNull Context context) {
        appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (isNetworkCallbackSupported()) {
            networkCallback = new NetworkStateCallback();
        } else {
            broadcastReceiver = new NetworkStateBroadcastReceiver();
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkMetered(@NonNull ConnectivityManager connectivityManager) {
        return connectivityManager.isActiveNetworkMetered();
    }

    public static boolean isNetworkCallbackSupported() {
        return true;
    }

    /**
     * 一旦调用了此方法，就会在此时通知实时的网络状
     * 态，若状态改变则会通过回调通知
     */
    public void addListener(StateListener<NetworkState> listener) {
        // Only a newly added listener is handled: adding one that is already present returns false
        // and triggers no callback.
        synchronized (lock) {
            if (listeners.add(listener)) {
                // The first listener starts tracking. The state is read before registering, so
                // currentState is already set when callbacks begin.
                if (listeners.size() == 1) {
                    currentState = getNetworkState();
                    registerNetworkCallback();
                }

                // Always notify listener of the current state
                listener.onStateChanged(currentState);
            }
        }
    }

    /**
     * Builds a fresh snapshot from the active network; with no active network, isConnected and
     * isNotRoaming are both false.
     */
    public NetworkState queryNetworkState() {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isConnected = (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
        // Validated means the system confirmed internet access on the active network, which is
        // stricter than being connected.
        boolean isValidated = hasInternetCapability();
        boolean isMetered = isNetworkMetered(connectivityManager);
        boolean isNotRoaming = (activeNetworkInfo != null) && !activeNetworkInfo.isRoaming();

        return new NetworkState(
                isConnected,
                isValidated,
                isMetered,
                isNotRoaming);
    }

    public NetworkState getNetworkState() {
        return queryNetworkState();
    }

    // 检查因特网能力
    public final boolean hasInternetCapability() {
        // Null capabilities count as no internet.
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

        if (capabilities != null) {
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }

        return false;
    }

    public void removeListener(StateListener<NetworkState> listener) {
        synchronized (lock) {
            // Unregisters only when the last listener leaves; removing an unknown listener changes
            // nothing.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                unregisterNetworkCallback();
            }
        }
    }

    /**
     * 将新的状态设置进去, 并通知所有监听者当前的网络状
     * 态
     */
    public void updateState(NetworkState newState) {
        synchronized (lock) {
            // The identity check covers the case where both are null, and equals compares the four
            // flags, so a newly queried but identical snapshot is dropped. A null newState
            // replacing a non-null one counts as a change.
            if (currentState == newState || (currentState != null && currentState.equals(newState))) {
                return; // Unchanged state, don't notify
            }
            currentState = newState;

            // Create a copy inside the synchronized block to avoid race conditions
            Iterator<StateListener<NetworkState>> iterator = new ArrayList<>(listeners).iterator();
            while (iterator.hasNext()) {
                iterator.next().onStateChanged(currentState);
            }
        }
    }

    public void registerNetworkCallback() {
        if (isNetworkCallbackSupported()) {
            try {
                // Tracks the system default network. If registration throws, listeners keep the
                // initial state and receive no updates.
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } catch (IllegalArgumentException | SecurityException ignore) {
                // Registration failures are ignored
            }
        } else {
            appContext.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void unregisterNetworkCallback() {
        if (isNetworkCallbackSupported()) {
            try {
                // Unregistering a callback that is not registered, for example after a failed
                // registration, throws IllegalArgumentException, which is swallowed here.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException | SecurityException ignore) {
                // Unregistration failures are ignored
            }
        } else {
            appContext.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Network State Callback 状态回调
     */
    @RequiresApi(Build.VERSION_CODES.N)
    public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

        /**
         * Both events re-query the whole state instead of reading their arguments, so the snapshot
         * always describes the active network; updateState filters out repeats.
         */
        @Override
        public void onCapabilitiesChanged(@NonNull Network network,
                                          @NonNull NetworkCapabilities networkCapabilities) {
            updateState(queryNetworkState());
        }

        @Override
        public void onLost(@NonNull Network network) {
            updateState(queryNetworkState());
        }
    }

    public class NetworkStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, @Nullable Intent intent) {
            // Null intents and other actions are ignored.
            if (intent != null
                    && intent.getAction() != null
                    && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                updateState(queryNetworkState());
            }
        }
    }

    /**
     * Immutable value object holding four flags and compared by value.
     */
    public static class NetworkState {
        private boolean mIsConnected;
        private boolean mIsValidated;
        private boolean mIsMetered;
        private boolean mIsNotRoaming;

        public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
            mIsConnected = isConnected;
            mIsValidated = isValidated;
            mIsMetered = isMetered;
            mIsNotRoaming = isNotRoaming;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof NetworkState)) return false;

            NetworkState that = (NetworkState) o;

            return mIsConnected == that.mIsConnected
                    && mIsValidated == that.mIsValidated
                    && mIsMetered == that.mIsMetered
                    && mIsNotRoaming == that.mIsNotRoaming;
        }

        @Override
        public int hashCode() {
            // Each flag adds to its own hex digit, so all sixteen combinations hash differently:
            // connected and metered gives 0x0001 + 0x0100 = 0x0101, or 257.
            int result = 0;
            result += mIsConnected ? 0x0001 : 0x0000;
            result += mIsValidated ? 0x0010 : 0x0000;
            result += mIsMetered ? 0x0100 : 0x0000;
            result += mIsNotRoaming ? 0x1000 : 0x0000;
            return result;
        }

        public boolean isConnected() {
            return mIsConnected;
        }

        public boolean isMetered() {
            return mIsMetered;
        }

        public boolean isNotRoaming() {
            return mIsNotRoaming;
        }

        public boolean isValidated() {
            return mIsValidated;
        }

        @NonNull
        @Override
        public String toString() {
            return String.format("[ Connected=%b Validated=%b Metered=%b NotRoaming=%b ]",
                    mIsConnected,
                    mIsValidated,
                    mIsMetered,
                    mIsNotRoaming);
        }
    }

    /**
     * Receives each state change; the state parameter is declared nullable.
     */
    public interface StateListener<T> {
        void onStateChanged(@Nullable T state);
    }
}
