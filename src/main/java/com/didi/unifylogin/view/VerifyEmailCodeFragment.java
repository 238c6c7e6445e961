/*
 * Shows the masked email and a subtitle saying how many digits were sent.
 */
package com.didi.unifylogin.view;

import com.didi.unifylogin.R;

public class VerifyEmailCodeFragment extends VerifyCodeFragment {
    @Override
    public void updateView() {
        super.updateView();
        phoneOrEmailTv.setText(messenger.getHideEmail());
        // A length of 0 means none is known yet and falls back to 6; e.g. curCodeLength 4 puts "4"
        // in place of {{digit}}.
        int codeLength = curCodeLength == 0 ? 6 : curCodeLength;
        String hintText = getString(R.string.login_unify_verify_code_send_to_email);
        subTitleTv.setText(hintText.replace("{{digit}}", codeLength + ""));
    }
}
