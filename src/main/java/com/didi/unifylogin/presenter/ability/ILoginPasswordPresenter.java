/*
 * The logic of a password screen: sign in with the typed password, or, the password forgotten,
 * have a code mailed to set a new one.
 */
package com.didi.unifylogin.presenter.ability;

public interface ILoginPasswordPresenter {

    void passwordLogin();

    void forgetPassword();
}
