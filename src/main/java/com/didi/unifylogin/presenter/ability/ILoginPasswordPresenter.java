/*
 * The logic of a password screen: sign in with the typed password.
 */
package com.didi.unifylogin.presenter.ability;

public interface ILoginPasswordPresenter {

    void passwordLogin();
}
