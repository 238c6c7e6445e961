/*
 * Bridge activity that opens a WeChat business view and waits for its reply. onCreate reads
 * session_id, ext_info and business_type from the intent, registers the WeChat API and, on a fresh
 * start, sends the open request. The reply comes back through onNewIntent and handleIntent to
 * onResp, which finishes with RESULT_OK. If the user comes back without a reply, onRestart or a
 * recreation sets returning, and onResume shows a dialog whose buttons finish with or without a
 * result. The back key is ignored.
 */
package com.didiglobal.passenger.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.annotation.Router;
import com.didi.payment.app.AppSystemContent;
import com.didi.payment.ut.log.FinLogUT;
import com.didi.payment.wallet_ui.dialog.WalletDialog;
import com.didi.payment.wallet_ui.dialog.WalletSystemContent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信开放标签唤起跳转
 */
@Router(scheme = ".*", host = "one", path = "/wx_entry_activity")
public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

    /**
     * Created in initWxApi during onCreate; onNewIntent relies on it already existing.
     */
    public IWXAPI api;
    public String sessionId;
    public String extInfo;
    public String businessType;

    // activity 是否正在回退
    public boolean returning = false;
    // activity 是否创建
    public boolean  created            = false;

    public static final String appId    = "WX_APP_ID_PLACEHOLDER";
    public static final String logTag    = "WXEntryActivity";
    public WalletDialog walletDialog;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent keeps getIntent current for later reads; handleIntent then dispatches the
        // WeChat callback to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        created = true;
        // A saved state means the activity was recreated, so it counts as a return and the request
        // is not sent again.
        if (null != savedInstanceState) {
            returning = true;
        }

        sessionId = getIntent().getStringExtra("session_id");
        extInfo = getIntent().getStringExtra("ext_info");
        businessType = getIntent().getStringExtra("business_type");

        // The API must be registered before handleIntent and openBusinessView use it.
        initWxApi();
        api.handleIntent(getIntent(), this);
        // 唤起打开微信（小程序）
        if (null == savedInstanceState) {
            openBusinessView();
        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        returning = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // created is already true here because onCreate set it, so only returning decides.
        // Clearing it after showing makes the dialog appear once per return.
        if (!created || returning) {
            // 返回本页时弹出流程中断挽留弹窗
            if (returning) {
                showWalletDialog();
                returning = false;
            }
        }
    }

    /**
     * Returns early while a dialog is visible so repeated resumes do not stack dialogs. The first
     * button confirms and the second cancels.
     */
    public final void showWalletDialog() {
        if (walletDialog != null && walletDialog.isShowing()) {
            return;
        }
        walletDialog = WalletDialog.createSystem(this, false, false);
        WalletSystemContent.Builder builder = new AppSystemContent.Builder();
        builder.setTitle(getString(com.didi.payment.base.sign.R.string.Fintech_Payment_wechatpay_uSla_RvCo));
        builder.setContent(getString(com.didi.payment.base.sign.R.string.Fintech_Payment_wechatpay_lMbX_qxCf));
        builder.setFirstBtnText(getString(com.didi.payment.base.sign.R.string.Fintech_Payment_wechatpay_XDQU_flvy));
        builder.setFirstClickListener(view -> onDialogConfirm(view));
        builder.setSecondBtnText(getString(com.didi.payment.base.sign.R.string.Fintech_Payment_wechatpay_qLOy_HOfP));
        builder.setSecondClickListener(view -> onDialogCancel(view));
        walletDialog.setContentView(builder.build(this));
        walletDialog.show();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Not used
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 26: 打开业务界面的回调类型
        if (baseResp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
            // Any other response type is ignored and the activity stays open. For this type the
            // fields are only logged, and the result is RESULT_OK whatever errCode holds.
            WXOpenBusinessView.Resp launchMiniProgramResp = (WXOpenBusinessView.Resp) baseResp;
            FinLogUT.logInfo(logTag, "resp: " + String.format("nextMsg=%s; errStr=%s; businessType=%s; errCode=%s; transaction=%s",
                    launchMiniProgramResp.extMsg, launchMiniProgramResp.errStr, launchMiniProgramResp.businessType,
                    launchMiniProgramResp.errCode, launchMiniProgramResp.transaction));
            // 请求完成
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 弹窗确定
     *
     * @param view
     */
    public final void onDialogConfirm(View view) {
        FinLogUT.logInfo(logTag, "dlg: ok");
        // Confirming ends the flow with RESULT_OK, the same result as a WeChat reply.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 弹窗取消
     *
     * @param view
     */
    public final void onDialogCancel(View view) {
        FinLogUT.logInfo(logTag, "dlg: cancel");
        // No result is set, so the caller receives the platform default RESULT_CANCELED.
        finish();
    }

    /**
     * 初始化微信sdk
     */
    public final void initWxApi() {
        api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
    }

    /**
     * 通过微信开放标签打开业务界面
     */
    public final void openBusinessView() {
        // Below the required support level nothing is sent and the version is only logged; the
        // activity stays open.
        int wxSdkVersion = api.getWXAppSupportAPI();
        // 微信支持打开业务界面的最低版本
        if (wxSdkVersion >= 620889344) {
            // The query is "sessionId=" plus the extra: session_id abc gives sessionId=abc, and a
            // missing extra gives sessionId=null.
            WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
            req.businessType = businessType;
            // 查询参数
            req.query = "sessionId=" + sessionId;
            req.extInfo = extInfo;

            // The boolean is only logged; the reply arrives later through onNewIntent.
            boolean result = api.sendReq(req);
            FinLogUT.logInfo(logTag, "request:" + result);
        } else {
            FinLogUT.logInfo(logTag, "wxSdkVersion:" + wxSdkVersion);
        }
    }

    /**
     * With back disabled, the flow ends only through onResp or a dialog button.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
