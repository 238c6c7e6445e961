/*
 * Ties one LoginLogicDelegate to the presenter lifecycle: created and started in onCreate, stopped
 * in onDestroy.
 */
package com.didi.soda.customer.component.login;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.ScopeContext;

public class LoginLogicPresenter extends Contract.AbstractLoginLogicPresenter {

    /**
     * Null until onCreate runs, which is why onDestroy checks it before calling stop.
     */
    public LoginLogicDelegate loginDelegate;

    @Override
    public void onCreate() {
        super.onCreate();
        // The getter resolves the context and scope on each call, so the delegate always reads
        // them from the presenter at call time.
        loginDelegate = new LoginLogicDelegate(false, new LoginLogicDelegate.ILoginContextGetter() {
            @NonNull
            @Override
            public Context getContext() {
                return LoginLogicPresenter.this.getContext();
            }

            @NonNull
            @Override
            public ScopeContext getScopeContext() {
                return LoginLogicPresenter.this.getScopeContext();
            }
        });
        loginDelegate.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginDelegate != null) {
            loginDelegate.stop();
        }
    }
}
