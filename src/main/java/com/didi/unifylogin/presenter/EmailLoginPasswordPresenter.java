/*
 * Signs in with the sign-in's e-mail (the messenger's cell) and the typed password: an accepted
 * sign-in becomes the user's (LoginStore), the listeners hear of it and the flow ends; a refused
 * one is shown and the password cleared. An address the passport has no account for registers by
 * a mailed code, one whose account has no password signs in by a mailed code; a forgotten password
 * is set again by a mailed code. After the code step (the messenger carries its code) the typed
 * password is the address's new one, which signs the account in.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginRpcCallbackV2;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.SetPasswordParamByEmail;
import com.didi.unifylogin.base.net.pojo.request.SignInByEmailParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.flutter.LoginLogicManager;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.presenter.ability.ILoginPasswordPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.view.VerifyEmailCodeFragment;
import com.didi.unifylogin.view.VerifyEmailRegisterCodeFragment;
import com.didi.unifylogin.view.ability.ILoginPasswordView;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponseProxy;

import java.io.IOException;

public class EmailLoginPasswordPresenter implements ILoginPasswordPresenter {

    /** The passport's answers for an address without an account and one whose account has no password. */
    static final int ERRNO_NO_ACCOUNT = 41008;
    static final int ERRNO_NO_PASSWORD = 41009;

    private final ILoginPasswordView view;
    private final Context context;
    private final FragmentMessenger messenger;

    public EmailLoginPasswordPresenter(ILoginPasswordView view, Context context) {
        this.view = view;
        this.context = context;
        this.messenger = LoginLogicManager.getMessenger();
    }

    @Override
    public void passwordLogin() {
        view.showLoading(null);
        LoginRpcCallbackV2<BaseLoginSuccessResponse> callback = new LoginRpcCallbackV2<BaseLoginSuccessResponse>() {
            @Override
            public void onFailure(RpcRequest request, IOException e) {
                super.onFailure(request, e);
                view.hideLoading();
                view.showError(R.string.login_unify_net_error);
            }

            @Override
            public void onSuccess(RpcResponseProxy<BaseLoginSuccessResponse> proxy) {
                super.onSuccess(proxy);
                BaseLoginSuccessResponse response = proxy.getContent();
                view.hideLoading();
                if (response == null) {
                    view.showError(R.string.login_unify_net_error);
                } else if (response.errno == ERRNO_NO_ACCOUNT) {
                    codeStep(new VerifyEmailRegisterCodeFragment());
                } else if (response.errno == ERRNO_NO_PASSWORD) {
                    messenger.setSceneNum(LoginScene.SCENE_CODE_LOGIN.getSceneNum());
                    codeStep(new VerifyEmailCodeFragment());
                } else if (response.errno != 0) {
                    view.showError(TextUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_net_error) : response.error);
                    view.cleanPassword();
                } else {
                    // the messenger's cell is the e-mail here: the store keeps the phone the server gives
                    LoginStore.getInstance().saveLoginInfo(response, null);
                    ListenerManager.notifyLoginSuccess(view.getBaseActivity(), response.ticket);
                    view.onFlowFinish(-1);
                }
            }
        };
        if (messenger.getCode() != null) {
            SetPasswordParamByEmail param = new SetPasswordParamByEmail(context, messenger.getSceneNum());
            param.email = messenger.getCell();
            param.code = messenger.getCode();
            param.password = view.getPassword();
            LoginModel.getNet(context).setPasswordByEmail(param, callback);
            return;
        }
        SignInByEmailParam param = new SignInByEmailParam(context, messenger.getSceneNum());
        param.email = messenger.getCell();
        param.password = view.getPassword();
        LoginModel.getNet(context).signInByEmail(param, callback);
    }

    @Override
    public void forgetPassword() {
        codeStep(new VerifyEmailCodeFragment());
    }

    /** The code screen for the address, which mails the code as it opens. */
    private void codeStep(VerifyEmailCodeFragment next) {
        messenger.setHideEmail(messenger.getCell());
        view.goNext(next);
    }
}
