/*
 * Verification-code screen for binding an email. It reuses the parent layout, rewrites the
 * subtitle to include the new email held by messenger, and is driven by BindEmailPresenter.
 */
package com.didi.unifylogin.view;

import com.didi.unifylogin.R;
import com.didi.unifylogin.presenter.BindEmailPresenter;
import com.didi.unifylogin.presenter.ability.IVerifyCodePresenter;

public class BindEmailFragment extends VerifyCodeFragment {
    @Override
    public void updateView() {
        super.updateView();
        subTitleTv.setText(getString(R.string.GRider_change_KDCh_XRss, messenger.getNewEmail()));
    }

    @Override
    public IVerifyCodePresenter bindPresenter() {
        return new BindEmailPresenter(this, context);
    }
}
