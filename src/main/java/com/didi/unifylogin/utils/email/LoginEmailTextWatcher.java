/*
 * Keeps a button enabled only while the watched text passes EmailUtils.isEmail, re-checking after
 * every edit.
 */
package com.didi.unifylogin.utils.email;

import android.text.Editable;
import android.widget.Button;

import com.didi.unifylogin.utils.simplifycode.LoginTextWatcher;

public class LoginEmailTextWatcher extends LoginTextWatcher {
    public Button emailButton;

    public LoginEmailTextWatcher(Button emailButton) {
        this.emailButton = emailButton;
    }

    @Override
    public void afterTextChanged(Editable s) {
        setButtonEnabled(s.toString());
    }

    /**
     * Can also be called directly to set the starting state; a null button turns it into a no-op.
     */
    public void setButtonEnabled(String email) {
        if (emailButton == null) {
            return;
        }
        emailButton.setEnabled(EmailUtils.isEmail(email));
    }
}
