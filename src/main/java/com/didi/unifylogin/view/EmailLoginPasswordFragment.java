/*
 * Password screen for email login that keeps the parent's view and presenter contract but plugs in
 * EmailLoginPasswordPresenter.
 */
package com.didi.unifylogin.view;

import com.didi.unifylogin.R;
import com.didi.unifylogin.presenter.EmailLoginPasswordPresenter;
import com.didi.unifylogin.presenter.ability.ILoginPasswordPresenter;

public class EmailLoginPasswordFragment extends LoginPasswordFragment {
    @Override
    public void updateView() {
        // super runs first so the parent's texts are set, then replaced by the title,
        // forget-password and confirm labels below.
        super.updateView();
        tvTitle.setText(getString(R.string.FoodOpB_account_Enter_password_alsZ));
        forgetPasswordTv.setText(getString(R.string.FoodOpB_account_Forget_the_oSyJ));
        confirmBtn.setText(getString(R.string.FoodOpB_account_Confirmation_LskV));
    }

    @Override
    public ILoginPasswordPresenter bindPresenter() {
        return new EmailLoginPasswordPresenter(this, context);
    }
}
