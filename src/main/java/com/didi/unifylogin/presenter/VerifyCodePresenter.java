/*
 * Checks the typed code with the passport (for the sign-in's e-mail when it has one); a wrong one
 * is shown and cleared. A right code of a code sign-in signs the account in (LoginStore, the
 * listeners) and ends the flow; any other right code goes on, with the code, to the step that sets
 * the address's password. A new code goes to the same address.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginRpcCallbackV2;
import com.didi.unifylogin.base.net.pojo.request.CodeMtParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyCodeParam;
import com.didi.unifylogin.base.net.pojo.response.CodeMtResponse;
import com.didi.unifylogin.base.net.pojo.response.VerifyCodeResponse;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.view.EmailLoginPasswordFragment;
import com.didi.unifylogin.view.ability.IVerifyCodeView;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponseProxy;

import java.io.IOException;

/**
 * Inherits the view, context, messenger and code type from BaseCodePresenter; the code type starts
 * at 2 when the messenger has an e-mail, else 0, and each sent code's type replaces it.
 */
public class VerifyCodePresenter extends BaseCodePresenter {

    public VerifyCodePresenter(IVerifyCodeView view, Context context) {
        super(view, context);
    }

    @Override
    public void nextOperate() {
        view.showLoading(null);
        VerifyCodeParam param = new VerifyCodeParam(context, messenger.getSceneNum());
        param.code = view.getCode();
        param.codeType = getCodeType();
        // The address is the messenger's hidden e-mail, which EmailLoginPasswordPresenter's code
        // step copies from the cell before opening this screen.
        param.email = messenger.getHideEmail();
        LoginModel.getNet(context).verifyCode(param, new LoginRpcCallbackV2<VerifyCodeResponse>() {
            @Override
            public void onFailure(RpcRequest request, IOException e) {
                super.onFailure(request, e);
                view.hideLoading();
                view.showError(R.string.login_unify_net_error);
            }

            @Override
            public void onSuccess(RpcResponseProxy<VerifyCodeResponse> proxy) {
                super.onSuccess(proxy);
                VerifyCodeResponse response = proxy.getContent();
                view.hideLoading();
                if (response == null) {
                    view.showError(R.string.login_unify_net_error);
                } else if (response.errno != 0) {
                    view.showError(TextUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_net_error) : response.error);
                    // The emptied field is shorter than a full code, so VerifyCodeFragment's
                    // watcher does not send it again; the user types a new one.
                    view.cleanCode();
                } else if (!TextUtils.isEmpty(response.ticket)) {
                    // With no messenger passed, the store keeps the cell the response carries as
                    // the phone and drops any sign-in in progress.
                    LoginStore.getInstance().saveLoginInfo(response, null);
                    ListenerManager.notifyLoginSuccess(view.getBaseActivity(), response.ticket);
                    view.onFlowFinish(-1);
                } else {
                    // param.code is the code as it was sent, not the field's current text. Once
                    // the messenger holds a code, EmailLoginPasswordPresenter sends the next
                    // password with it as a new password (setPasswordByEmail), and
                    // LoginPasswordFragment shows the new-password title without "forgot
                    // password".
                    messenger.setCode(param.code);
                    view.goNext(new EmailLoginPasswordFragment());
                }
            }
        });
    }

    @Override
    public void requestSms(int type) {
        view.showLoading(null);
        // The code goes to the same hidden e-mail that nextOperate checks, under the caller's
        // type; VerifyCodeFragment asks with getCodeType() as it opens and on each retry.
        CodeMtParam param = new CodeMtParam(context, messenger.getSceneNum()).setEmail(messenger.getHideEmail()).setCodeType(type);
        LoginModel.getNet(context).codeMt(param, new LoginRpcCallbackV2<CodeMtResponse>() {
            @Override
            public void onFailure(RpcRequest request, IOException e) {
                super.onFailure(request, e);
                view.hideLoading();
                view.showError(R.string.login_unify_net_error);
            }

            @Override
            public void onSuccess(RpcResponseProxy<CodeMtResponse> proxy) {
                super.onSuccess(proxy);
                CodeMtResponse response = proxy.getContent();
                view.hideLoading();
                // A null response and a nonzero errno are both failures; the server's error text
                // is shown when present, else the network error.
                if (response == null || response.errno != 0) {
                    view.showError(response == null || TextUtils.isEmpty(response.error)
                            ? context.getString(R.string.login_unify_net_error) : response.error);
                } else {
                    // The sent code's type replaces the current one, so the next check and retry
                    // use it; for example code_type 2 picks the e-mail toast below, and any other
                    // value the SMS toast.
                    setCodeType(response.code_type);
                    // Clears a code and an error left from an earlier code.
                    view.resetCodeStatus();
                    view.showShortCompleted(response.code_type == 2
                            ? R.string.login_unify_send_email_code_success : R.string.login_unify_send_sms_code_success);
                }
            }
        });
    }
}
