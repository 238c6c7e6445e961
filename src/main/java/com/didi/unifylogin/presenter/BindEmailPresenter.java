/*
 * Drives the verify-code page for binding a new e-mail address. requestSms asks the server to send
 * a code to the messenger's new e-mail, stores the returned code type, prompt and voice support,
 * and resets the code input. nextOperate then submits the entered code, with the stored login
 * token as the ticket, to bind the address. Both calls show a loading state and hide it on every
 * reply. They report a null or non-zero errno response through the view, falling back to the
 * generic network error text.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginRpcCallbackV2;
import com.didi.unifylogin.base.net.pojo.request.BindEmailByEmailCodeParam;
import com.didi.unifylogin.base.net.pojo.request.CodeMtParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.BindEmailByEmailCodeResponse;
import com.didi.unifylogin.base.net.pojo.response.CodeMtResponse;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.view.ability.IVerifyCodeView;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponseProxy;

import java.io.IOException;

public class BindEmailPresenter extends BaseCodePresenter {

    public BindEmailPresenter(@NonNull IVerifyCodeView verifyCodeView, @NonNull Context context) {
        super(verifyCodeView, context);
        // Sends the page-shown tracking event once each time a presenter is constructed.
        new LoginOmegaUtil("ibt_email_verify_page_sw").send();
    }

    @Override
    public void nextOperate() {
        view.showLoading(null);
        BindEmailByEmailCodeParam param = new BindEmailByEmailCodeParam(context, messenger.getSceneNum());
        param.code = view.getCode();
        // Fixed at 2, the value requestSms treats as an e-mailed code, whatever type setCodeType
        // last stored.
        param.codeType = 2;
        param.newEmail = messenger.getNewEmail();
        // The login token from the LoginStore singleton serves as the ticket; requestSms sends no
        // ticket.
        param.ticket = LoginStore.getInstance().getToken();
        LoginModel.getNet(context).bindEmailByEmailCode(param, new LoginRpcCallbackV2<BindEmailByEmailCodeResponse>() {
            @Override
            public void onFailure(RpcRequest request, IOException e) {
                super.onFailure(request, e);
                view.hideLoading();
                view.showError(R.string.login_unify_net_error);
                e.printStackTrace();
            }

            @Override
            public void onSuccess(RpcResponseProxy<BindEmailByEmailCodeResponse> proxy) {
                super.onSuccess(proxy);
                BaseResponse response = proxy.getContent();
                view.hideLoading();
                if (response == null) {
                    view.showError(R.string.login_unify_net_error);
                    return;
                }
                if (response.errno != 0) {
                    // A null or empty server message falls back to the generic network error
                    // string, and the entered code is cleared so the user types it again.
                    view.showError(TextUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_net_error) : response.error);
                    view.cleanCode();
                } else {
                    // Success ends the flow through the view.
                    view.onFlowFinish(-1);
                }
            }
        });
    }

    @Override
    public void requestSms(int type) {
        view.showLoading(null);
        // The type argument becomes the requested code type; the address comes from the messenger,
        // so the new e-mail must be set there before this is called.
        CodeMtParam param = new CodeMtParam(context, messenger.getSceneNum()).setEmail(messenger.getNewEmail()).setCodeType(type);
        LoginModel.getNet(view.getBaseActivity()).codeMt(param, new LoginRpcCallbackV2<CodeMtResponse>() {
            @Override
            public void onFailure(RpcRequest request, IOException e) {
                super.onFailure(request, e);
                view.hideLoading();
                view.showError(R.string.login_unify_net_error);
                e.printStackTrace();
            }

            @Override
            public void onSuccess(RpcResponseProxy<CodeMtResponse> proxy) {
                super.onSuccess(proxy);
                CodeMtResponse response = proxy.getContent();
                view.hideLoading();
                if (response == null) {
                    view.showError(R.string.login_unify_net_error);
                    return;
                }
                if (response.errno != 0) {
                    view.showError(TextUtils.isEmpty(response.error) ?
                            context.getString(R.string.login_unify_net_error) : response.error);
                } else {
                    // Stores the code type the server chose, which may differ from the one
                    // requested; it also decides which success toast follows.
                    setCodeType(response.code_type);
                    messenger.setPrompt(response.prompt);
                    messenger.setVoiceSupport(response.voiceSupport);
                    view.resetCodeStatus();
                    // code type 2 means the code was sent by e-mail
                    if (response.code_type != 2) {
                        view.showShortCompleted(R.string.login_unify_send_sms_code_success);
                    } else {
                        view.showShortCompleted(R.string.login_unify_send_email_code_success);
                        // This event is tracked only in the e-mail branch.
                        LoginOmegaUtil.trackEvent("gp_receivesuccess_view_sw");
                    }
                }
            }
        });
    }
}
