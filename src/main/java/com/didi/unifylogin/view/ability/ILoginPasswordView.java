/*
 * A screen where the user types the password of the account the sign-in names.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

public interface ILoginPasswordView extends ILoginBaseFragment {

    String getPassword();

    void cleanPassword();
}
