/*
 * What every sign-in screen offers its presenter: a loading state, errors and short notices, its
 * activity, the next step and the end of the flow with a result code.
 */
package com.didi.unifylogin.base.view.ability;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public interface ILoginBaseFragment {

    void showLoading(String text);

    void hideLoading();

    void showError(int resId);

    void showError(String text);

    void showShortCompleted(int resId);

    FragmentActivity getBaseActivity();

    void onFlowFinish(int result);

    /** The sign-in goes on with the next step's screen in place of this one (back comes here again). */
    default void goNext(Fragment next) {
        getBaseActivity().getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, next).addToBackStack(null).commit();
    }
}
