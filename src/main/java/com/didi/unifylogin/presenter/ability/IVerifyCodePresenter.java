/*
 * The logic of a code screen: check the typed code, or send a new one (of the given code type).
 */
package com.didi.unifylogin.presenter.ability;

public interface IVerifyCodePresenter {

    void nextOperate();

    void requestSms(int type);

    int getCodeType();
}
