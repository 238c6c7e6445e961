/*
 * What every sign-in screen offers its presenter: a loading state, errors and short notices, its
 * activity, and the end of the flow with a result code.
 */
package com.didi.unifylogin.base.view.ability;

import androidx.fragment.app.FragmentActivity;

public interface ILoginBaseFragment {

    void showLoading(String text);

    void hideLoading();

    void showError(int resId);

    void showError(String text);

    void showShortCompleted(int resId);

    FragmentActivity getBaseActivity();

    void onFlowFinish(int result);
}
