/*
 * Where the login kit keeps the listeners the host registers and tells them of a sign-in, its
 * cancelling or a sign-out. A listener may remove itself while it is being told.
 */
package com.didi.unifylogin.listener;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only static members and a private constructor, so the listener lists are shared by the whole
 * process.
 */
public final class ListenerManager {

    /**
     * Iteration over a CopyOnWriteArrayList works on a snapshot. A listener that adds or removes
     * listeners while being notified causes no ConcurrentModificationException, and the change
     * applies from the next notify.
     */
    private static final List<LoginListeners.LoginListener> sLoginListeners = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.LoginOutListener> sLoginOutListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a listener set on one thread is seen by a reader on another.
     */
    private static volatile LoginListeners.SyncModifyListener sSyncModifyListener;
    private static volatile LoginListeners.GlobalizationListener sGlobalizationListener;

    private ListenerManager() {
    }

    public static void addLoginListener(LoginListeners.LoginListener listener) {
        // Null is ignored and a listener already present is not added again, so adding one twice
        // still notifies it only once.
        if (listener != null && !sLoginListeners.contains(listener)) {
            sLoginListeners.add(listener);
        }
    }

    public static void removeLoginListener(LoginListeners.LoginListener listener) {
        // Removing a listener that is not registered does nothing.
        sLoginListeners.remove(listener);
    }

    public static void addLoginOutListener(LoginListeners.LoginOutListener listener) {
        if (listener != null && !sLoginOutListeners.contains(listener)) {
            sLoginOutListeners.add(listener);
        }
    }

    public static void removeLoginOutListener(LoginListeners.LoginOutListener listener) {
        sLoginOutListeners.remove(listener);
    }

    /**
     * Listeners are told in the order they were added. One that throws ends the loop, so the
     * listeners after it are not told.
     */
    public static void notifyLoginSuccess(Activity activity, String token) {
        for (LoginListeners.LoginListener listener : sLoginListeners) {
            listener.onSuccess(activity, token);
        }
    }

    public static void notifyLoginCancel() {
        for (LoginListeners.LoginListener listener : sLoginListeners) {
            listener.onCancel();
        }
    }

    public static void notifyLoginOut() {
        for (LoginListeners.LoginOutListener listener : sLoginOutListeners) {
            listener.onSuccess();
        }
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public static void setSyncModifyListener(LoginListeners.SyncModifyListener listener) {
        sSyncModifyListener = listener;
    }

    public static LoginListeners.GlobalizationListener getGlobalizationListener() {
        return sGlobalizationListener;
    }
}
