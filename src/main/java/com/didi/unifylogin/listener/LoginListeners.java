/*
 * The callbacks the login kit hands its results to: sign-in, sign-out, one-shot answers, a phone
 * change to sync, and the host's language.
 */
package com.didi.unifylogin.listener;

import android.app.Activity;
import android.content.Context;

public interface LoginListeners {

    /** A sign-in that ended: with the activity it ended in and the new token, or cancelled. */
    interface LoginListener {
        void onSuccess(Activity activity, String token);

        void onCancel();
    }

    /** The signed-in user signed out. */
    interface LoginOutListener {
        void onSuccess();
    }

    /** One answer, or the reason there is none. */
    interface OttListener<T> {
        void onSuccess(T object);

        void onFail(Throwable throwable);
    }

    /** The host's answer to a phone change it was asked to sync. */
    interface SyncModifyCallback {
        void success();

        void fail(String message);
    }

    /** The host syncs a phone change (the new cell) and answers through the callback. */
    interface SyncModifyListener {
        void onSyncModify(Context context, String cell, SyncModifyCallback callback);
    }

    /** The language the host shows, as a tag such as "es-MX". */
    interface GlobalizationListener {
        String getLanguage();
    }
}
