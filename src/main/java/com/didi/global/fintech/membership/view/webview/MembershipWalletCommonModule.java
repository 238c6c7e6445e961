/*
 * Exposes native wallet and membership actions to web pages as JS bridge handlers. Each handler is
 * registered under the name in its @JsInterface annotation and receives the page's JSONObject plus
 * a CallbackFunction. Most handlers read fields with optString, optInt or optBoolean, so a missing
 * key arrives as an empty string, zero or false. A handler then routes a URI through DRouter,
 * calls a payment or membership service, or only passes its bridge name to
 * traceInvokeEmptyFunction. Results go back through the callback as small JSON objects, mostly
 * built by resultJson or callbackErrCode. The static driverWebName and refreshCallback are shared
 * by all instances and hold whatever the most recent constructor or routing call stored.
 */
package com.didi.global.fintech.membership.view.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.didi.global.fintech.membership.Membership;
import com.didi.global.fintech.membership.net.MembershipParamUtils;
import com.didi.global.fintech.membership.utils.MmbAppUtils;
import com.didi.global.fintech.membership.utils.system.TiramisuAdapter;
import com.didi.membershiplogin.membership_user.IMembershipJSProcessor;
import com.didi.membershiplogin.membership_user.MembershipFacade;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.payment.ut.PageNameMgr;
import com.didi.payment.wallet_ui.WalletToast;
import com.didi.sdk.util.UiThreadHandler;
import com.didiglobal.fintech.foundation.log.FntLog;
import com.didiglobal.fintech.foundation.utils.FntServiceLoaderUtil;
import com.didiglobal.pay.paysecure.OpenCertificationListener;
import com.didiglobal.pay.paysecure.PayPwdResultListener;
import com.didiglobal.pay.paysecure.PaySecure;
import com.didiglobal.pay.paysecure.base.PwdFailedStatus;
import com.didiglobal.pay.paysecure.prepaidcard.CardPwdManager;
import com.didiglobal.pay.paysecure.prepaidcard.IActiveCardListener;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembershipWalletCommonModule extends FusionBridgeModule {

    public static final String EXPORT_WALLET_MODULE = "WalletCommonModule";
    /**
     * Loaded once per module instance by the service loader and may be null; every fintech*
     * handler checks it before delegating.
     */
    public IMembershipJSProcessor processor =
            FntServiceLoaderUtil.getInstance().load(IMembershipJSProcessor.class);

    /**
     * Static, so every constructor overwrites it; it holds the simple class name of the activity
     * hosting the most recently created module.
     */
    public static String driverWebName = "";

    public MembershipWalletCommonModule(HybridableContainer hybridableContainer) {
        super(hybridableContainer);
        driverWebName = hybridableContainer.getActivity().getClass().getSimpleName();
    }

    @JsInterface("showToast")
    public void showToast(JSONObject obj, CallbackFunction function) {
        // A missing toastText gives an empty tip, and a missing isSuccess reads as false, which
        // takes the failure branch.
        final String tip = obj.optString("toastText");
        boolean showSuccessIcon = obj.optBoolean("isSuccess");
        if (showSuccessIcon) {
            WalletToast.toastSuccess(mContext, tip);
        } else {
            // Only the failure toast is posted through UiThreadHandler; the success toast is shown
            // directly on the calling thread.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    WalletToast.toastFail(mContext, tip);
                }
            });
        }
    }

    @JsInterface("copyContent")
    public void copyContent(JSONObject obj, CallbackFunction function) {
        String text = obj.optString("content");
        ClipboardManager clipboardManager =
                (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);

        // The clip is passed to setClipboardSensitive with true before it is placed on the
        // clipboard, so the flag is applied to the data that gets stored.
        new TiramisuAdapter().setClipboardSensitive(clipData, true);

        clipboardManager.setPrimaryClip(clipData);
        // The page always receives {"result":1} once the clip is set; no failure value is sent
        // from this handler.
        function.onCallBack(resultJson(1));
    }

    /**
     * Wraps one integer under "result". For example, resultJson(2) yields {"result":2}, and the
     * routing handlers below use 1, 2 and 3 as their outcome codes.
     */
    public final JSONObject resultJson(int result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @JsInterface("pickImage")
    public void pickImage(JSONObject object, CallbackFunction function) {
        // Like the other handlers that only pass their bridge name to traceInvokeEmptyFunction, it
        // never calls function, so the page gets no reply from this class.
        traceInvokeEmptyFunction("pickImage");
    }

    @JsInterface("pickImageWithAuthAlert")
    public void pickImageWithAuthAlert(JSONObject object, CallbackFunction function) {
        FntLog.INSTANCE.d("jin_agree", "pickImageWithAuthAlert" + object.toString());
        // Logs the incoming payload and then behaves exactly like pickImage.
        pickImage(object, function);
    }

    @JsInterface("longScreenShot")
    public void longScreenshot(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("longScreenShot");
    }

    @Deprecated
    @JsInterface("goJumioCreate")
    public void goJumioCreate(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("goJumioCreate");
    }

    @JsInterface("goKycCenter")
    public void getKycCenter(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("goKycCenter");
    }

    @JsInterface("anchorHomeCard")
    public void anchorGiftCard(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("anchorHomeCard");
    }

    @JsInterface("cashbackChannel")
    public void cashbackChannel(JSONObject data) {
        // An absent routerUrl builds a route from an empty string; no callback parameter exists,
        // so the page gets nothing back.
        String url = data.optString("routerUrl");
        DRouter.build(url).start(mContext);
    }

    @JsInterface("getEncryptedCardNo")
    public void getEncryptedCardNo(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("getEncryptedCardNo");
    }

    @JsInterface("bindingCardSuccess")
    public void bindingCardSuccess(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("bindingCardSuccess");
    }

    @JsInterface("getNativeCurPage")
    public void getNativeCurPage(JSONObject object, CallbackFunction function) {
        JSONObject result = new JSONObject();
        try {
            // The reply carries the page name PageNameMgr currently reports, under curPageName; a
            // null function skips the reply but the lookup still runs.
            result.put("curPageName", PageNameMgr.getPubPage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(result);
        }
    }

    @JsInterface("setWebCurPage")
    public void setWebCurPage(JSONObject object, CallbackFunction function) {
        String pageName = object.optString("curPageName", "");
        // An absent or empty curPageName returns early, so PageNameMgr keeps its previous page
        // name.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        FntLog.INSTANCE.i("ddf-ut", "setWebCurPage " + pageName);
        PageNameMgr.updateCurPageName(pageName);
    }

    @JsInterface("getFinExt")
    public void getFinExt(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("getFinExt");
    }

    @JsInterface("getCommonParams")
    public void getCommonParams(JSONObject object, CallbackFunction function) {
        JSONObject res = new JSONObject();
        Map<String, Object> base =
                MembershipParamUtils.INSTANCE.getHttpBaseParams(mContext);
        // Gap-filling only: a terminal_id or fintech_token already present in the base params is
        // kept, and only a missing one is added from Membership.
        if (!base.containsKey("terminal_id")) {
            base.put("terminal_id", Membership.getMmbConfig().getTerminalId());
        }

        if (!base.containsKey("fintech_token")) {
            base.put("fintech_token", Membership.INSTANCE.getToken());
        }

        Set<String> keys = base.keySet();
        // Copies every entry of the base map into the reply object; an entry that JSONObject
        // rejects is logged and skipped, and the rest are still sent.
        for (String key : keys) {
            try {
                res.put(key, base.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (function != null) {
            function.onCallBack(res);
        }
    }

    @JsInterface("setWalletLocalValue")
    public void setWalletLocalValue(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("setWalletLocalValue");
    }

    @JsInterface("getWalletLocalValue")
    public void getWalletLocalValue(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("getWalletLocalValue");
    }

    @JsInterface("navigationLeft")
    public void navigationLeft(JSONObject data, CallbackFunction function) {
        // The null check guards the optBoolean call; a present object without "hidden" sends
        // false, so the back button is shown.
        if (data == null) {
            return;
        }
        // Passes the flag as a one-element Object array under the "hidden_back" key to the
        // container's UI handler.
        mHybridContainer.getUpdateUIHandler()
                .updateUI("hidden_back", new Object[]{data.optBoolean("hidden")});
    }

    @JsInterface("setRightNavBtn")
    public void navigationRight(JSONObject data, CallbackFunction function) {
        traceInvokeEmptyFunction("setRightNavBtn");
    }

    @JsInterface("popToWalletHome")
    public void popToWalletHome(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("popToWalletHome");
    }

    @JsInterface("agreeAuth")
    public void agreeAuth(JSONObject data, CallbackFunction function) {
        traceInvokeEmptyFunction("agreeAuth");
    }

    @JsInterface("getBindingCardParams")
    public void getBindingCardParams(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("getBindingCardParams");
    }

    @JsInterface("onClosePageCallback")
    public void callbackNativeOrDimina(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("onClosePageCallback");
    }

    @JsInterface("chooseFile")
    public void chooseFile(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("chooseFile");
    }

    /**
     * Sends {"errCode":code} and adds passwordToken only when token is non-null. For example,
     * ("0", "t") gives both keys, and ("1", null) gives errCode only. A null function sends
     * nothing.
     */
    public final void callbackErrCode(CallbackFunction function, String code, String token) {
        if (function != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errCode", code);
                if (token != null) {
                    jsonObject.put("passwordToken", token);
                }
            } catch (JSONException ex) {
                // ignore
            }
            function.onCallBack(jsonObject);
        }
    }

    @JsInterface("openDimina")
    public void openDimina(JSONObject object, CallbackFunction function) {
        // Routes to routerUrl without a callback, the same way cashbackChannel does.
        String uri = object.optString("routerUrl");
        DRouter.build(uri).start(mContext);
    }

    @JsInterface("prepayCardSetting")
    public void prepayCardSetting(JSONObject object, CallbackFunction function) {
        traceInvokeEmptyFunction("prepayCardSetting");
    }

    @JsInterface("riskControl")
    public void riskControl(JSONObject data, CallbackFunction callback) {
        String type = data.optString("verifyType");
        String bizCode = data.optString("faceBizCode");
        String faceSessionId = data.optString("faceSessionId");
        String sessionId = data.optString("sessionId");
        String scene = data.optString("scene");

        // Each page field is copied under a snake_case extra name; absent fields travel as empty
        // strings.
        Request request = DRouter.build("99pay://one/risk_control");
        request.putExtra("type", type);
        request.putExtra("biz_code", bizCode);
        request.putExtra("face_session_id", faceSessionId);
        request.putExtra("session_id", sessionId);
        request.putExtra("scene", scene);
        RouterCallback routerCallback = new RouterCallback() {
            @Override
            public void onResult(@NonNull Result result) {
                // Maps the router outcome to page codes: 1 stays 1, 0 becomes 2 and 3 stays 3. Any
                // other value, including a missing one read as the getInt default, sends no
                // callback at all.
                int res = result.getInt("result");
                if (res == 1) {
                    callback.onCallBack(resultJson(1));
                } else if (res == 0) {    //取消
                    callback.onCallBack(resultJson(2));
                } else if (res == 3) {    //异常
                    callback.onCallBack(resultJson(3));
                }

            }
        };
        request.start(mContext, routerCallback);
    }

    @JsInterface("faceVerify")
    public void faceVerify(JSONObject data, final CallbackFunction callback) {
        int bizCode = data.optInt("bizCode");
        String sessionId = data.optString("sessionId");
        String scene = data.optString("scene");
        String faceSessionId = data.optString("faceSessionId");

        // Each signAgreements entry is read with optInt and a -1 fallback. For example, [5,"x"]
        // becomes the list [5,-1]. An absent or empty array sends an empty list.
        JSONArray jsonArray = data.optJSONArray("signAgreements");
        ArrayList<Integer> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optInt(i, -1));
            }
        }

        Request request = DRouter.build("wallet://one/face_verify");
        request.putExtra("bizCode", bizCode);
        request.putExtra("sessionId", sessionId);
        request.putIntegerArrayList("signAgreements", list);
        request.putExtra("faceSessionId", faceSessionId);
        request.putExtra("scene", scene);
        RouterCallback routerCallback = new RouterCallback() {
            @Override
            public void onResult(@NonNull Result result) {
                JSONObject resultJson = new JSONObject();
                // A JSONException is swallowed, so whatever keys were already put are still
                // delivered to the callback.
                try {
                    resultJson.put("result", result.getInt("result"));
                    resultJson.put("session_id", result.getString("session_id"));
                    resultJson.put("msg", result.getString("msg"));
                } catch (JSONException e) {
                    //ignore callback
                }
                if (callback != null) {
                    callback.onCallBack(resultJson);
                }
            }
        };
        request.start(mContext, routerCallback);
    }

    @JsInterface("passwordVerify")
    public void passwordVerify(JSONObject data, final CallbackFunction callback) {
        String pwdType = data.optString("pwdType");
        String cardId = data.optString("cardId");
        String scene = data.optString("scene");
        String sessionId = data.optString("sessionId");
        String paySessionId = data.optString("paySessionId");

        Map<String, String> params = new HashMap<String, String>();
        params.put("card_id", cardId);
        params.put("pwd_type", pwdType);
        params.put("scene", scene);
        params.put("session_id", sessionId);
        // verify_pwd is fixed to "1" whatever the page sends; the other values come from the page
        // and may be empty strings.
        params.put("verify_pwd", "1");
        params.put("pay_session_id", paySessionId);
        // The parameters go into the URL query instead of request extras, so they are URL-encoded
        // by appendQueryParams.
        String url = appendQueryParams("taxis99OneTravel://one/prepayCard_banner", params);
        RouterCallback routerCallback = new RouterCallback() {
            @Override
            public void onResult(@NonNull Result result) {
                int res = result.getInt("result");
                // A router result of 1 is reported as 1; every other value is reported as 2.
                if (res == 1) {
                    callback.onCallBack(resultJson(1));
                } else {
                    callback.onCallBack(resultJson(2));
                }

            }
        };
        DRouter.build(url).start(mContext, routerCallback);
    }

    public final String appendQueryParams(String uri, Map<String, String> params) {
        String result = uri;
        try {
            Uri res = Uri.parse(uri);
            Uri.Builder builder = res.buildUpon();
            Set<Map.Entry<String, String>> sets = params.entrySet();
            for (Map.Entry<String, String> item : sets) {
                builder.appendQueryParameter(item.getKey(), item.getValue());
            }
            result = builder.build().toString();
        } catch (Exception e) {
            //ignore
        }
        return result;
    }

    /**
     * URL-decodes the string, then splits it on ":". The result is returned only when there are
     * exactly two parts. For example, "10%3A30" gives ["10","30"], while "1:2:3" gives null. "10:"
     * also gives null, because split drops the trailing empty part.
     */
    public final String[] parseColonPair(String str) {
        try {
            String content = URLDecoder.decode(str, StandardCharsets.UTF_8.name());
            String[] times = content.split(":");
            if (times.length == 2) {
                return times;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @JsInterface("prepayCardActive")
    public void prepayCardActive(JSONObject data, final CallbackFunction callback) {
        int activatedProgress = data.optInt("activatedProgress");
        final String cardId = data.optString("cardId");
        final String sessionId = data.optString("sessionId");
        final String scene = data.optString("scene");
        int step;

        // Only a progress of 0 or 1 is accepted, and these map to password steps 1 and 5. Any
        // other value, including a missing one read as 0, is checked here; a value such as 2
        // replies {"result":3} at once and opens nothing.
        if (activatedProgress == 0) {
            step = 1;
        } else if (activatedProgress == 1) {
            step = 5;
        } else {
            callback.onCallBack(resultJson(3));
            return;
        }
        // The step is copied into a final local so the listener can reopen the password page at
        // the same step.
        final int finalStep = step;

        IActiveCardListener listener = new IActiveCardListener() {
            @Override
            public void onResult(int i) {
                // Listener codes map as follows: 1 passes through, 0 becomes 2, and other unknown
                // values become 3. On 3 the listener reopens the password page with itself as
                // listener, so the page only hears back once a different code arrives.
                if (i == 1) {
                    callback.onCallBack(resultJson(i));
                } else if (i == 0) {
                    callback.onCallBack(resultJson(2));
                } else if (i == 3) {
                    // 激活失败，再次唤起密码设置页面完成激活
                    CardPwdManager cardPwdManager = CardPwdManager.INSTANCE;
                    cardPwdManager.showCreatePassword(mContext, cardId, sessionId, scene, finalStep, this);
                } else {
                    callback.onCallBack(resultJson(3));
                }
            }
        };

        CardPwdManager cardPwdManager = CardPwdManager.INSTANCE;
        cardPwdManager.showCreatePassword(mContext, cardId, sessionId, scene, finalStep, listener);
    }

    @JsInterface("checkCipher")
    public void checkCipher(JSONObject data, final CallbackFunction callback) {
        String scene = data.optString("scene");
        String paySessionId = data.optString("paySessionId");
        String subtitle = data.optString("subtitle");
        String amount = data.optString("amount");
        // productId defaults to "0" when absent, and it is sent with the current user id in the
        // extra params.
        String productId = data.optString("productId", "0");

        Map<String, Object> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("pub_uid", Membership.getMmbConfig().getUid());

        OpenCertificationListener listener =
                FntServiceLoaderUtil.getInstance().load(OpenCertificationListener.class);

        // The subtitle is shown when it is non-empty; otherwise the amount string is used in its
        // place.
        PaySecure.INSTANCE.verifyPayPassword(scene, paySessionId,
                TextUtils.isEmpty(subtitle) ? amount : subtitle,
                params, new PayPwdResultListener() {
                    @Override
                    public void onFailure(@NonNull String errno, @Nullable String errmsg) {
                        // Only the risk-error and cancel statuses reply, with errCode "-1" and
                        // "1"; any other failure status sends no callback.
                        if (errno.equals(PwdFailedStatus.RiskError.getStatus())) {
                            //风控结果返回-1
                            callbackErrCode(callback, "-1", null);
                        } else if (errno.equals(PwdFailedStatus.Cancel.getStatus())) {
                            //取消
                            callbackErrCode(callback, "1", null);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull String passwordToken) {
                        // Success replies with errCode "0" and the password token from PaySecure.
                        callbackErrCode(callback, "0", passwordToken);
                    }
                }, listener);
    }

    /**
     * Static and shared: jumpPixIndex and routeToAny overwrite it with their latest callback, and
     * nothing in this class invokes it.
     */
    public static CallbackFunction refreshCallback = null;

    /**
     * 跳转pixIndex
     *
     * @param data     JSONObject
     * @param callback CallbackFunction
     */
    @JsInterface("routerToPix")
    public void jumpPixIndex(JSONObject data, CallbackFunction callback) {
        if (data == null) {
            return;
        }
        // The callback is stored before the URL check, so it is replaced even when routerUrl is
        // empty and no navigation happens.
        refreshCallback = callback;
        String routerUrl = data.optString("routerUrl");
        if (!TextUtils.isEmpty(routerUrl)) {
            DRouter.build(routerUrl).start(mContext);
        }
    }

    /**
     * 点击跳转
     *
     * @param data     JSONObject
     * @param callback CallbackFunction
     */
    @JsInterface("routerToAny")
    public void routeToAny(JSONObject data, CallbackFunction callback) {
        if (data == null) {
            return;
        }
        refreshCallback = callback;
        String url = data.optString("routerUrl");
        boolean clean = data.optBoolean("isClean");
        // isClean broadcasts the close action before routing; this happens even when the URL turns
        // out to be empty.
        if (clean) {
            // 清空中转页面
            Intent intent = new Intent();
            intent.setAction("action_intent_broadcast_close");
            mContext.sendBroadcast(intent);
        }
        if (!TextUtils.isEmpty(url)) {
            // For http(s) URLs on the client that MmbAppUtils.isSodaGlobalClient accepts, the
            // configured web container opens the page and DRouter is skipped.
            if (MmbAppUtils.isSodaGlobalClient() && url.startsWith("http")) {
                //使用getWebViewListener启动web容器
                Membership.getMmbConfig().getWebViewListener().startWebContainer(mContext, url, null);
                return;
            }

            // 跳转
            DRouter.build(markHttpUrl(url)).start(mContext);
        }
    }

    public final String markHttpUrl(String url) {
        if (url.startsWith("http")) {
            url = "d" + url;
        }
        return url;
    }


    /**
     * 处理所有登录相关事务
     */
    @JsInterface("fintechLogin")
    public void fintechLogin(JSONObject data, CallbackFunction callback) {
        // Delegates to the loaded processor when both it and the context exist; otherwise it
        // replies with loginStatus false so the page is not left waiting.
        if (processor != null && mContext != null) {
            processor.fintechLogin(mContext, data, callback);
        } else {
            callback.onCallBack(IMembershipJSProcessor.Companion.resultIns("loginStatus", false));
        }
    }

    /**
     * 注销账号
     */
    @JsInterface("fintechDeleteAccount")
    public void fintechDeleteAccount(JSONObject data, CallbackFunction callback) {
        if (processor != null && mContext != null) {
            processor.fintechDeleteAccount(mContext, data, callback);
        } else {
            callback.onCallBack(IMembershipJSProcessor.Companion.resultIns("deleteStatus", false));
        }
    }

    /**
     * 修改手机号
     */
    @JsInterface("fintechChangePhone")
    public void fintechChangePhone(JSONObject data, CallbackFunction callback) {
        if (processor != null && mContext != null) {
            processor.fintechChangePhone(mContext, data, callback);
        } else {
            callback.onCallBack(IMembershipJSProcessor.Companion.resultIns("changePhoneStatus", false));
        }
    }

    /**
     * 修改密码
     */
    @JsInterface("fintechChangePassword")
    public void fintechChangePassword(JSONObject data, CallbackFunction callback) {
        if (processor != null && mContext != null) {
            processor.fintechChangePassword(mContext, data, callback);
        } else {
            callback.onCallBack(IMembershipJSProcessor.Companion.resultIns("changePasswordStatus", false));
        }
    }

    /**
     * 找回账号
     */
    @JsInterface("fintechFindAccount")
    public void fintechFindAccount(JSONObject data, CallbackFunction callback) {
        if (processor != null && mContext != null) {
            processor.fintechFindAccount(mContext, data, callback);
        } else {
            callback.onCallBack(IMembershipJSProcessor.Companion.resultIns("findStatus", false));
        }
    }

    /**
     * 退出登录
     */
    @JsInterface("fintechLogout")
    public void fintechLogout(JSONObject data, CallbackFunction callback) {
        // There is no else branch here, so when the processor or context is missing the page
        // receives no callback.
        if (processor != null && mContext != null) {
            processor.fintechLogout(mContext, data, callback);
        }
    }

    /**
     * 申诉
     */
    @JsInterface("fintechAppealAccount")
    public void fintechAppealAccount(JSONObject data, final CallbackFunction callback) {
        String countryCallingCode = data.optString("countryCallingCode");
        String phone = data.optString("phone");
        String extraData = data.optString("fintechExtraData");
        try {
            // fintechExtraData is URL-decoded and parsed as JSON, and its non-empty
            // countryCallingCode and phone replace the top-level values. An empty or malformed
            // value throws, is caught and leaves the top-level values in place.
            String decodeExtra = URLDecoder.decode(extraData, StandardCharsets.UTF_8.name());
            JSONObject extra = new JSONObject(decodeExtra);
            String newCountryCallingCode = extra.optString("countryCallingCode");
            String newPhone = extra.optString("phone");
            if (!TextUtils.isEmpty(newCountryCallingCode)) {
                countryCallingCode = newCountryCallingCode;
            }
            if (!TextUtils.isEmpty(newPhone)) {
                phone = newPhone;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject jsonObject = new JSONObject();
        // The lambda returns null to satisfy the listener's return type; the reply holds the
        // result as isFinish and the guest token as token.
        MembershipFacade.INSTANCE.processorApi().appeal(mContext, phone, countryCallingCode, "customer_service", "customer_service", it -> {
            try {
                jsonObject.put("isFinish", it.getResult());
                jsonObject.put("token", it.getGuestToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onCallBack(jsonObject);
            }
            return null;
        });
    }
}
