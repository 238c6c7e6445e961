/*
 * A TextWatcher that reacts only after the text changed; the other two calls do nothing.
 */
package com.didi.unifylogin.utils.simplifycode;

import android.text.TextWatcher;

public abstract class LoginTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
