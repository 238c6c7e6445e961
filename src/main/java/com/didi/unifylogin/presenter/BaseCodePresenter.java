/*
 * What the code presenters share: their screen, the context, the running sign-in's messenger and
 * the code type (2 is a code sent by e-mail; a sign-in that names an e-mail starts with it).
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.flutter.LoginLogicManager;
import com.didi.unifylogin.presenter.ability.IVerifyCodePresenter;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

public abstract class BaseCodePresenter implements IVerifyCodePresenter {

    protected final IVerifyCodeView view;
    protected final Context context;
    protected final FragmentMessenger messenger;
    private int codeType;

    public BaseCodePresenter(IVerifyCodeView view, Context context) {
        this.view = view;
        this.context = context;
        this.messenger = LoginLogicManager.getMessenger();
        this.codeType = TextUtils.isEmpty(messenger.getNewEmail()) && TextUtils.isEmpty(messenger.getHideEmail()) ? 0 : 2;
    }

    @Override
    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }
}
