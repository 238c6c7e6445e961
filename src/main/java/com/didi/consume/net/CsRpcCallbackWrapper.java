/*
 * Callback for RPC calls whose responses extend WBaseResp, which shows a failure toast when a call
 * that succeeds returns a business error.
 */
package com.didi.consume.net;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.commonsdk.widget.WalletToastNew;
import com.didi.payment.commonsdk.net.WBaseResp;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class CsRpcCallbackWrapper<T extends WBaseResp> implements RpcService.Callback<T> {
    private Context context;

    public CsRpcCallbackWrapper(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(T walletBaseResp) {
        checkShowErrorToast(walletBaseResp);
    }

    @Override
    public void onFailure(IOException e) {

    }

    private void checkShowErrorToast(WBaseResp resp) {
        // All three checks must pass: for example, errno 5 with an empty errmsg shows nothing, and
        // errno 0 never shows a toast.
        if (resp != null && resp.errno != 0 && !TextUtils.isEmpty(resp.errmsg)) {
            WalletToastNew.showFailedMsg(context, resp.errmsg);
        }
    }
}
