/*
 * Wraps an RPC callback so that responses whose error code asks for a login start the login route,
 * retry the same request with the returned token, and still reach the subclass through the simpler
 * onSuccess and onFailure methods. The framework calls the final onSuccess or onFailure; the login
 * route's result then drives retryWithToken, whose own async callback posts its outcome back to
 * the main thread. Every response, including the one that starts the login, is passed to the
 * subclass first, so after a successful login the subclass may get onSuccess twice.
 */
package com.didi.payment.commonsdk.net;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.global.fintech.service.http.HttpBaseParamsUtil;
import com.didi.payment.base.exts.ApplicationContextProvider;
import com.didi.payment.base.utils.WalletExecutors;
import com.didi.payment.commonsdk.exts.RouterKtx;
import com.didi.payment.ut.IFinPageUtHost;
import com.didi.payment.wallet_ui.UiUtils;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponseProxy;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class MemberLoginCallback<T extends WBaseResp> implements RpcService.CallbackV2<T> {

    /**
     * Request paths for which the login popup is suppressed; they are matched exactly against the
     * URL path, so query strings never affect the match.
     */
    private final String[] whiteList = new String[]{"/api/transfer/receiver", "/api/transfer/channel"};
    
    public abstract void onSuccess(T response);

    public abstract void onFailure(IOException e);

    /**
     * Optional hook, called once the login route returns, with that route's login result.
     */
    public void onLoginCallback(boolean isSuccess) {
    }

    /**
     * Sealed so that subclasses only ever see the IOException.
     */
    @Override
    public final void onFailure(RpcRequest request, IOException e) {
        this.onFailure(e);
    }

    @Override
    public final void onSuccess(final RpcResponseProxy<T> response) {
        final T content = response.getContent();
        Uri uri = Uri.parse(response.getRequest().getUrl());

        boolean isTargetPath = false;
        if (!TextUtils.isEmpty(uri.getPath())) {
            List<String> whiteList = Arrays.asList(this.whiteList);
            if (whiteList.contains(uri.getPath())) {
                isTargetPath = true;
            }
        }
        // The server asks for a login: open the login flow and retry the request with the new token
        if (content != null && content.errno == 1010101) {
            Request fuidLoginResult = DRouter.build("99pay://one/fuid_login_action");
            if (isTargetPath) {
                fuidLoginResult.putExtra("showFuidLoginPopup", false);
            }
            fuidLoginResult.putExtra("action", 0).putExtra("source", uri.getPath());
            fuidLoginResult.start(UiUtils.getTopActivity(), new RouterKtx.WalletRouterCallBack() {
                        @Override
                        public void onResult(@NonNull Result result) {
                            boolean isLogin = result.getBoolean("fuid_login_result");
                            String token = result.getString("fintech_token");
                            if (isLogin) {
                                retryWithToken(response, token);
                            } else {
                                // On a failed login, the valid top activity is closed if it
                                // implements IFinPageUtHost; otherwise the context that started
                                // the route is closed, but only if it implements that interface.
                                Activity topActivity = UiUtils.getValidTopActivity();
                                if (topActivity instanceof IFinPageUtHost) {
                                    topActivity.finish();
                                } else {
                                    Context context = result.getRequest().getContext();
                                    if (context != null && context instanceof IFinPageUtHost) {
                                        ((Activity) context).finish();
                                    }
                                }
                            }
                            // Runs for both outcomes; after a successful login the retry is only
                            // enqueued, so this hook runs before the retried response arrives.
                            onLoginCallback(isLogin);
                        }
                    });
        }
        this.onSuccess(content);
    }

    /**
     * If the request is not an HttpRpcRequest, or has no client, or yields no rpc, this returns
     * silently and no further callback is made for the retry.
     */
    private void retryWithToken(final RpcResponseProxy<T> response, String token) {
        RpcRequest rawRequest = response.getRequest();
        if (rawRequest instanceof HttpRpcRequest) {
            HttpRpcRequest httpRpcRequest = (HttpRpcRequest) rawRequest;
            HttpRpcClient httpRpcClient = httpRpcRequest.getRpcClient();
            if (httpRpcClient == null) {
                return;
            }
            String url = httpRpcRequest.getUrl();
            Map<String, String> params = HttpBaseParamsUtil.urlQuery2Map(httpRpcRequest.getUrl());
            params.put("fintech_token", token);
            int queryStart = url.indexOf("?");
            // The query is stripped so the rebuilt URL does not carry the old parameters twice.
            String baseUrl = queryStart >= 0 ? url.substring(0, queryStart) : url;
            String newUrl = HttpBaseParamsUtil.addParamsInUrl(baseUrl, params);
            HttpRpcRequest request = httpRpcRequest.newBuilder().setUrl(newUrl).build();
            HttpRpc rpc = httpRpcClient.newRpc(request);
            if (rpc == null) {
                return;
            }

            // Uses the application context, because no activity is held here; the dialog is
            // dismissed on both retry outcomes.
            final RouterKtx.ILoading loading = new RouterKtx.RouterLoading(ApplicationContextProvider.Companion.getContext());
            loading.showLoading();

            rpc.enqueue(new HttpRpc.Callback() {
                @Override
                public void onSuccess(HttpRpcResponse response) {
                    loading.dismissLoading();
                    try {
                        final T content = (T) response.getContent();
                        // Delivery is posted to the main thread; a throw from the subclass's
                        // onSuccess is turned into its onFailure.
                        WalletExecutors.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MemberLoginCallback.this.onSuccess(content);
                                } catch (Throwable t) {
                                    MemberLoginCallback.this.onFailure(new IOException(t));
                                }
                            }
                        });
                    } catch (final Throwable t) {
                        // The unqualified name resolves to this callback's own onFailure, so the
                        // loading dialog is dismissed again and the error is posted on the main
                        // thread.
                        onFailure(response.getRequest(), new IOException(t));
                    }
                }

                @Override
                public void onFailure(HttpRpcRequest request, final IOException e) {
                    loading.dismissLoading();
                    WalletExecutors.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            MemberLoginCallback.this.onFailure(e);
                        }
                    });
                }
            });
        }
    }
}
