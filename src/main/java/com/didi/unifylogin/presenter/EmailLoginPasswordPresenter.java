/*
 * Signs in with the sign-in's e-mail (the messenger's cell) and the typed password: an accepted
 * sign-in becomes the user's (LoginStore), the listeners hear of it and the flow ends; a refused
 * one is shown and the password cleared.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginRpcCallbackV2;
import com.didi.unifylogin.base.net.pojo.request.SignInByEmailParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.flutter.LoginLogicManager;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.presenter.ability.ILoginPasswordPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.view.ability.ILoginPasswordView;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponseProxy;

import java.io.IOException;

public class EmailLoginPasswordPresenter implements ILoginPasswordPresenter {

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
        SignInByEmailParam param = new SignInByEmailParam(context, messenger.getSceneNum());
        param.email = messenger.getCell();
        param.password = view.getPassword();
        LoginModel.getNet(context).signInByEmail(param, new LoginRpcCallbackV2<BaseLoginSuccessResponse>() {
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
        });
    }
}
