/*
 * Contract for an email input screen: read the newly entered address or clear the field.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

public interface IInputEmailView extends ILoginBaseFragment {

    /**
     * 获取新邮箱
     */
    String getNewEmail();

    /**
     * 清除邮箱
     */
    void clearEmail();
}
