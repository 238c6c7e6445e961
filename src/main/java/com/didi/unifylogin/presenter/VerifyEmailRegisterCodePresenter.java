/*
 * The code screen of an e-mail registration: the code mailed to the new address is checked with
 * the passport as any e-mail code is (VerifyCodePresenter); a right code goes on to the step that
 * sets the new account's password.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.view.ability.IVerifyCodeView;

public class VerifyEmailRegisterCodePresenter extends VerifyCodePresenter {

    public VerifyEmailRegisterCodePresenter(IVerifyCodeView view, Context context) {
        super(view, context);
    }
}
