/*
 * Builds the login-logic MVP component inside the given view group by overriding the base class's
 * two factory methods, so each call creates a new LoginLogicPresenter and a new LoginLogicView.
 */
package com.didi.soda.customer.component.login;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.app.nova.skeleton.mvp.MvpComponent;

public class LoginLogicComponent extends MvpComponent<Contract.AbstractLoginLogicView, Contract.AbstractLoginLogicPresenter> {
    public LoginLogicComponent(@NonNull ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    public Contract.AbstractLoginLogicPresenter onCreatePresenter() {
        return new LoginLogicPresenter();
    }

    @Override
    public Contract.AbstractLoginLogicView onCreateView() {
        return new LoginLogicView();
    }
}
