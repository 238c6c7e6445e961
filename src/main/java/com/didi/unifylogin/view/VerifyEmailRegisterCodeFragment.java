/*
 * Email code screen for registration, backed by VerifyEmailRegisterCodePresenter, that replaces
 * the inherited texts with fixed registration wording.
 */
package com.didi.unifylogin.view;

import com.didi.unifylogin.R;
import com.didi.unifylogin.presenter.VerifyEmailRegisterCodePresenter;
import com.didi.unifylogin.presenter.ability.IVerifyCodePresenter;

public class VerifyEmailRegisterCodeFragment extends VerifyEmailCodeFragment {
    @Override
    public void updateView() {
        super.updateView();
        titleTv.setText(getString(R.string.FoodOpB_account_Enter_verification_rODE));
        // This overwrites the subtitle the parent just built, so its {{digit}} count is not shown
        // here; the code-length label is a fixed string too.
        subTitleTv.setText(getString(R.string.FoodOpB_account_The_verification_OXfa));
        codeLenTv.setText(getString(R.string.FoodOpB_account_6_digit_vGOk));
        retryCodeBtn.setText(getString(R.string.FoodOpB_account_Resend_CJNc));
    }

    @Override
    public IVerifyCodePresenter bindPresenter() {
        return new VerifyEmailRegisterCodePresenter(this, context);
    }
}
