/*
 * The app's LoginService over the login kit. Registered views are held weakly, so a view that
 * goes away is dropped without being unregistered.
 */
package com.didi.soda.customer.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.voip.VoipCallService;
import com.didi.soda.customer.voip.VoipUtil;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;

import java.util.Map;
import java.util.WeakHashMap;

import logging.AppLogger;

public class LoginServiceImpl implements LoginService {

    private static final String TAG = "LoginService";

    /**
     * Keys are the registered views and values their names, which appear only in the redraw debug
     * log; registering the same view again replaces its name rather than adding a second entry.
     */
    private final Map<View, String> mViews = new WeakHashMap<>();

    public LoginServiceImpl() {
        // Both a successful sign-in and a sign-out redraw every registered view, while a cancelled
        // sign-in leaves them as they are.
        LoginUtil.addLoginListener(new LoginListeners.LoginListener() {
            @Override
            public void onSuccess(Activity activity, String token) {
                redrawViews();
            }

            @Override
            public void onCancel() {
            }
        });
        LoginUtil.addLoginOutListener(this::redrawViews);
    }

    @Override
    public void signOut(Context context, String reason) {
        // The reason the server gave goes to the login kit's logout unchanged.
        OneLoginFacade.getAction().activeLogout(context, reason);
    }

    @Override
    public synchronized void registerView(View view, String name) {
        // A null view is ignored, so redrawViews never meets a null key.
        if (view != null) {
            mViews.put(view, name);
        }
    }

    /**
     * It is synchronized with registerView so the map cannot change while it is being iterated.
     * postInvalidate queues the redraw on the view's UI thread, so this works whatever thread the
     * login listener calls from.
     */
    private synchronized void redrawViews() {
        for (Map.Entry<View, String> entry : mViews.entrySet()) {
            AppLogger.debug(TAG, "redraw " + entry.getValue());
            entry.getKey().postInvalidate();
        }
    }

    @Override
    public VoipCallService getVoipCallService() {
        // Every call returns the same VoipUtil object.
        return VoipUtil.INSTANCE;
    }
}
