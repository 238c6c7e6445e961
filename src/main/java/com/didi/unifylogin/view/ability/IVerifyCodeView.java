/*
 * A screen where the user types a code that was sent to them.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

public interface IVerifyCodeView extends ILoginBaseFragment {

    String getCode();

    void cleanCode();

    /** A new code was sent: the entry starts again. */
    void resetCodeStatus();
}
