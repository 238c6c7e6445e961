/*
 * The app's sign-in service, registered at start: signs the user out with the reason the server
 * gave, and keeps views that draw for the signed-in user up to date when the user changes.
 */
package com.didi.soda.customer.service;

import android.content.Context;
import android.view.View;

import com.didi.soda.customer.voip.VoipCallService;

public interface LoginService {

    void signOut(Context context, String reason);

    /** The view (named for the log) redraws when someone signs in or out. */
    void registerView(View view, String name);

    /** The signed-in user's VoIP calls. */
    VoipCallService getVoipCallService();
}
