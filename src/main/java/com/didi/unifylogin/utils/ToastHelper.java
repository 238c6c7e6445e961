/*
 * Tells the user that the legal terms checkbox must be ticked by showing an error on the given
 * view, then writes a login log line and sends a LoginOmegaUtil tracking event.
 */
package com.didi.unifylogin.utils;

import android.content.Context;

import com.didi.unifylogin.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

public class ToastHelper {
    public static void showAgreeLawHint(Context context, ILoginBaseFragment view) {
        String hintText = context.getString(R.string.login_unify_need_check_law, LoginPreferredConfig.getLawHint());
        if (hintText != null) {
            //去除括号
            hintText = hintText.replace("《", "");
            hintText = hintText.replace("》", "");
            view.showError(hintText);
        } else {
            view.showError(context.getString(R.string.login_unify_need_check_law, LoginPreferredConfig.getLawHint()));
        }
        LoginLog.write("LoginPhonePresenter lawCheckbox is not selected");
        new LoginOmegaUtil("tone_p_x_law_confm_sw").send();
    }
}
