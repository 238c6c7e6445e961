/*
 * Exposes native wallet features to web pages in a hybrid container as JavaScript bridge calls,
 * each reached through the names in its @JsInterface annotation. The constructor captures the
 * container's activity and web view once. Most handlers then use those, or the inherited mContext,
 * to launch intents, check or request runtime permissions, restyle or extend the title bar, close
 * the page, or start face recognition and routing. Results go back to the page through the
 * supplied CallbackFunction, usually as a JSONObject. Several handlers return silently, or only
 * log, when input is missing or malformed. Go-back interception state lives in InterceptGoBackMgr:
 * interceptGoback stores it, and closeContainerActivity consults it and clears it when it closes
 * without interception.
 */
package com.didi.payment.diff_soda.fusion.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.didi.global.fintech.cashier.core.GlobalCashierWebActivity;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.payment.base.utils.UIUtil;
import com.didi.payment.base.utils.WalletCommonParamsUtil;
import com.didi.payment.base.view.webview.PermissionCallback;
import com.didi.payment.base.view.webview.WalletWebActivity;
import com.didi.payment.base.view.webview.WebTitleBar;
import com.didi.payment.base.view.webview.fusion.model.ContactModule;
import com.didi.payment.base.view.webview.fusion.model.FusionBridgeModule;
import com.didi.payment.diff_soda.activity.PermissionActivity;
import com.didi.payment.diff_soda.fusion.InterceptGoBackMgr;
import com.didi.payment.diff_soda.utils.ContactUtil;
import com.didi.payment.diff_soda.utils.WebPermissionUtil;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.DiFaceResult;
import com.google.gson.Gson;
import com.pribeno.diff_base.R;

import global.didi.pay.web.js.CouponCancelFunction;
import global.didi.pay.web.js.CouponSelectedFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge module bound to one hybrid container; its bridge handlers and coupon functions all act on
 * that container's activity.
 */
public class WalletSodaFusionModule extends FusionBridgeModule {
    /**
     * Taken from the container in the constructor; openAddressBook looks up the contact module
     * through it.
     */
    public final FusionWebView webView;
    public final Activity activity;
    public WalletSodaFusionModule(HybridableContainer container) {
        super(container);
        // Assigned before registerCouponFunctions runs, because both coupon functions are
        // constructed from this activity.
        activity = container.getActivity();
        webView = container.getWebView();

        registerCouponFunctions(); // 注册自定义的js bridge function
    }

    /**
     * Static accessor returning the activity captured at construction.
     */
    public static Activity getHostActivity(WalletSodaFusionModule mModule) {
        return mModule.activity;
    }

    @JsInterface({"openUrl", "open_url"})
    public void openUrl(Object data, CallbackFunction jsCallback) {
        // A plain string is used as the URL as is, and a JSONObject contributes its "url" field.
        // Any other type, or an empty value, ends the call with no callback.
        String url = "";
        if (data instanceof String) {
            url = (String)data;
        }else if (data instanceof JSONObject) {
            JSONObject jsonParam = (JSONObject)data;
            url = jsonParam.optString("url");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri wURI = Uri.parse(url);

        // ACTION_VIEW lets the system choose an app that handles the URI. If none does, the
        // ActivityNotFoundException is logged, and the page never gets a callback on either path.
        Intent wIntent = new Intent(Intent.ACTION_VIEW, wURI);
        wIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(wIntent);
            return;
        }
        catch (ActivityNotFoundException wEx) {
            wEx.printStackTrace();
        }
    }

    @JsInterface({"permissionCheck"})
    public void permissionCheck(JSONObject api, CallbackFunction callback) {
        // A JSON error while reading "list" keeps the entries read so far, so a missing list
        // yields an empty map, and the callback still fires with {}.
        List<String> permissionList = new ArrayList<>();
        try{
            JSONArray list = api.getJSONArray("list");
            for(int i=0; i<list.length();++i ){
                permissionList.add( list.getString(i));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        if (callback != null) {
            // Keys are the names the page sent, and values are the converted grant codes.
            // Duplicate names collapse into one key. A name whose conversion or check throws
            // IllegalArgumentException is left out rather than failing the whole call.
            Map<String, Integer> permissionMap = new HashMap<>();
            for (String permission : permissionList) {
                try {
                    int code = ContextCompat.checkSelfPermission(mContext, WebPermissionUtil.permissionConvert(permission));
                    permissionMap.put(permission, WebPermissionUtil.permissionGrantedConvert(code));
                } catch (IllegalArgumentException illegal) {
                    illegal.printStackTrace();
                }
            }
            callback.onCallBack(new JSONObject(permissionMap));
        }
    }

    @JsInterface({"requestPermission"})
    public void requestPermission(JSONObject data, CallbackFunction jsCallback) {
        // Replies {type: 1} when the permission is granted and {type: 2} when it is rejected,
        // keyed by the name the page sent, not the converted permission.
        String type;
        try {
            type = data.getString("type");
            String permission = WebPermissionUtil.permissionConvert(type);
            final String finalOldType = type;

            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    if (jsCallback != null) {
                        Map<String, Integer> permissionMap = new HashMap<>();
                        permissionMap.put(finalOldType, 1);
                        jsCallback.onCallBack(new JSONObject(permissionMap));
                    }
                }

                @Override
                public void onPermissionReject(String rejectReason) {
                    if (jsCallback != null) {
                        Map<String, Integer> permissionMap = new HashMap<>();
                        permissionMap.put(finalOldType, 2);
                        jsCallback.onCallBack(new JSONObject(permissionMap));
                    }
                }
            };

            // A WalletWebActivity host handles the request itself; any other context goes through
            // PermissionActivity.
            if (mContext instanceof WalletWebActivity) {
                ((WalletWebActivity) mContext).request(new String[]{permission}, callback);
            } else {
                PermissionActivity.request(mContext, new String[]{permission}, callback);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (jsCallback != null) {
                jsCallback.onCallBack(new JSONObject());
            }
        }
    }

    @Override
    @JsInterface({"closePage", "web_page_close", "page_close"})
    public void closeContainerActivity(JSONObject jsonParam, CallbackFunction jsCallback) {
        // Interception is only attempted when the page sets needs_intercept and the host is a
        // WalletWebActivity.
        if (jsonParam!= null && jsonParam.optBoolean("needs_intercept") && activity instanceof WalletWebActivity) {
            // A true result means InterceptGoBackMgr has taken over. The page is then finished and
            // notified only when its goBack callback runs, and cleanData is skipped on this path.
            if (InterceptGoBackMgr.checkToIntercept(
                    (WalletWebActivity) activity,
                    new InterceptGoBackMgr.GoBackCallback() {
                @Override
                public void goBack() {
                    activity.finish();
                    if (jsCallback != null) {
                        jsCallback.onCallBack(new JSONObject());
                    }
                }
            })) {
                return;
            }
        }

        // Without interception, the page finishes at once, the callback fires, and the stored
        // interception data is cleared.
        activity.finish();
        if (jsCallback != null) {
            jsCallback.onCallBack(new JSONObject());
        }
        InterceptGoBackMgr.cleanData();
    }

    @Override
    @JsInterface({"openNativeWebPage"})
    public void openNativeWebPage(JSONObject api, final CallbackFunction callback) {
        // A null argument does nothing and sends no callback. A missing url or title reaches
        // launch as an empty string.
        if (api != null) {
            String url = api.optString("url");
            String title = api.optString("title");
            WalletWebActivity.launch(activity, title, url);

            // The callback fires right after the launch call, not when the new page closes.
            if (callback != null) {
                callback.onCallBack(new JSONObject());
            }
        }
    }

    @JsInterface("setNavigationBarStyle")
    public void setNavigationBarStyle(JSONObject bridgeParams, CallbackFunction callback) {
        if (bridgeParams == null) {
            return;
        }
        // Absent keys default to empty colours and 0 for both flags. Only the two known activity
        // types can be restyled, and no callback is sent.
        String bgColor = bridgeParams.optString("bgColor", "");
        String titleColor = bridgeParams.optString("titleColor", "");
        int navStyle = bridgeParams.optInt("navStyle", 0);
        int shadowHidden = bridgeParams.optInt("shadowHidden", 0);

        if (activity instanceof WalletWebActivity) {
            ((WalletWebActivity) activity).updateTitleBar(bgColor, titleColor, navStyle, shadowHidden);
        } else if (activity instanceof GlobalCashierWebActivity) {
            ((GlobalCashierWebActivity) activity).updateTitleBar(bgColor, titleColor, navStyle, shadowHidden);
        }
    }

    /**
     * Registers the two coupon bridge functions under fixed names; the constructor calls it once.
     */
    public final void registerCouponFunctions() {
        addFunction("selectedCoupon", new CouponSelectedFunction(activity));

        // 取消使用
        addFunction("cancelSelectedCoupon", new CouponCancelFunction(activity));
    }

    @JsInterface("getLocationInfo")
    public JSONObject getLocationInfo(JSONObject param, CallbackFunction jsCallback) {
        // The same object is passed to the callback and returned. A Throwable while filling it
        // keeps whatever fields were already put.
        JSONObject json = new JSONObject();
        try {
            json.put("lat", WalletCommonParamsUtil.getLat(activity));
            json.put("lng", WalletCommonParamsUtil.getLng(activity));
            json.put("city_id", WalletCommonParamsUtil.getCommonParam(activity, "city_id"));
            json.put("area", WalletCommonParamsUtil.getCommonParam(activity, "city_name"));
        }catch (Throwable e) {
            e.printStackTrace();
        }

        if (jsCallback != null) {
            jsCallback.onCallBack(json);
        }

        return json;
    }

    @JsInterface("apolloGetToggle")
    public JSONObject apolloGetToggle(JSONObject param, CallbackFunction jsCallback) {
        JSONObject result = null;
        // A null param replies with an empty object and returns null. Otherwise the toggle JSON is
        // forwarded as returned, under the name in "name".
        if (param != null) {
            String toggleName = param.optString("name");

            result = Apollo.getJsonToggle(toggleName);

            if (jsCallback != null) {
                jsCallback.onCallBack(result);
            }
        } else if (jsCallback != null) {
            jsCallback.onCallBack(new JSONObject());
        }

        return result;
    }

    @JsInterface("getAppUIInfo")
    public void getAppUIInfo(JSONObject apis, CallbackFunction jsCallback) {
        // top_bar_height is the title bar's bottom edge in pixels, or 0 without a title bar. Hosts
        // that are not a WalletWebActivity receive {}.
        JSONObject jsonObject = new JSONObject();
        try {
            if (activity instanceof WalletWebActivity) {
                WebTitleBar titleBar = ((WalletWebActivity) activity).getWebTitleBar();
                if (titleBar != null) {
                    jsonObject.put("top_bar_height", titleBar.getBottom());
                } else {
                    jsonObject.put("top_bar_height", 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsCallback != null) {
            jsCallback.onCallBack(jsonObject);
        }
    }

    /**
     * 人脸识别
     */
    @JsInterface("faceRecognition")
    public void faceRecognition(JSONObject data, final CallbackFunction jsCallback) {
        final String session_id = data.optString("session_id");
        String bizCode = data.optString("bizcode");
        DiFaceParam diFaceParam = new DiFaceParam();
        // Device location and IP are added only when mContext is set. Otherwise an empty JSON
        // object is sent as the data.
        JSONObject deviceInfo = new JSONObject();
        try {
            if (mContext != null) {
                deviceInfo.put("lat", WalletCommonParamsUtil.getLat(activity));
                deviceInfo.put("lng", WalletCommonParamsUtil.getLng(activity));
                deviceInfo.put("ip", SystemUtil.getIPAddress(mContext));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        diFaceParam.setData(deviceInfo.toString());
        diFaceParam.setSessionId(session_id);
        // A bizcode that is missing or not an integer is logged and left unset, and recognition
        // still starts.
        try {
            diFaceParam.setBizCode(Integer.parseInt(bizCode));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        diFaceParam.setToken(WalletCommonParamsUtil.getToken(activity));
        DiFace.startFaceRecognition(diFaceParam, new DiFace.IDiFaceCallback() {
            @Override
            public void onResult(DiFaceResult result) {
                // A null result sends nothing to the page. Otherwise the page gets the result
                // code, its own session_id echoed back, and the message.
                if (result == null) {
                    return;
                }
                JSONObject resultObj = new JSONObject();
                try {
                    resultObj.put("result", result.getCode());
                    resultObj.put("session_id", session_id);
                    resultObj.put("msg", result.getMsg());
                } catch (JSONException e) {
                }
                if (jsCallback != null) {
                    jsCallback.onCallBack(resultObj);
                }
            }
        });
    }

    @JsInterface("openScheme")
    public void openScheme(JSONObject options, final CallbackFunction jsCallback) {
        try {
            // The key is upper-case "URL". A missing key throws JSONException, which is logged,
            // and nothing else happens.
            String url = options.getString("URL");
            Uri uri = Uri.parse(url);
            String forceClose = uri.getQueryParameter("forceClose");

            // forceClose that is absent or not numeric stays -1, since parseInt throws on null and
            // on bad text. For example, "...?forceClose=1" gives 1, and the host finishes before
            // the route starts.
            int close = -1;
            try {
                close = Integer.parseInt(forceClose);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (close == 1) {
                mContext.finish();
            }

            if (!TextUtils.isEmpty(url)) {
                // The page is answered only when the route result carries a non-empty "response"
                // string. It is wrapped as {"errno": 0, "data": <parsed response>}, and a response
                // that is not valid JSON is logged instead.
                DRouter.build(url).start(mContext, new RouterCallback() {
                    @Override
                    public void onResult(@NonNull Result result) {
                        String str = result.getString("response");
                        if (jsCallback != null && !TextUtils.isEmpty(str)) {
                            try {
                                JSONObject errObj = new JSONObject();
                                errObj.put("errno", 0);
                                JSONObject pageObj = new JSONObject(str);
                                errObj.put("data", pageObj);
                                jsCallback.onCallBack(errObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JsInterface("getAllContacts")
    public void getAllContacts(JSONObject data, final CallbackFunction jsCallback) {
        // Each call starts its own HandlerThread, so reading contacts stays off the caller's
        // thread. The callback is invoked from that background thread.
        final HandlerThread t = new HandlerThread("getAllContacts");
        t.start();
        Handler handler = new Handler(t.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = ContactUtil.getContacts2content(activity);
                    if (jsCallback != null) {
                        jsCallback.onCallBack(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Quitting in finally ends the thread's looper even when reading fails, so one
                    // thread is not left running per call.
                    t.quit();
                }
            }
        });
    }

    @JsInterface("openAddressBook")
    public void openAddressBook(JSONObject param, CallbackFunction jsCallback) {
        // Delegates to the ContactModule registered on this web view; if none is registered, the
        // call does nothing.
        ContactModule contactModule = (ContactModule) webView.getExportModuleInstance(ContactModule.class);
        if (contactModule != null) {
            contactModule.openAddressBook(param, jsCallback);
        }
    }

    //js调用这个接口设置客服按钮
    @JsInterface("setHelpCenterNavBtn")
    public void setHelpCenterNavBtn(final Object param, CallbackFunction jsCallback) {

        // Only acts for a JSONObject argument on a WalletWebActivity host. A missing "hidden"
        // reads as false, so the button is added.
        if (param != null && param instanceof JSONObject && mContext instanceof WalletWebActivity) {
            JSONObject jsonObject = (JSONObject) param;

            final String url = jsonObject.optString("url");

            boolean hidden = jsonObject.optBoolean("hidden");

            WalletWebActivity walletWebActivity = (WalletWebActivity) mContext;
            if (hidden) {
                // The tag 911911 set on the button below is the key this removal uses.
                walletWebActivity.removeViewFromTitleBar(911911);
            } else {

                Button contact = new Button(mContext);
                contact.setTag(911911);
                // Clicking opens the given url in a new WalletWebActivity with an empty title, as
                // long as the module still has a context.
                contact.setBackground(mContext.getResources().getDrawable(R.drawable.help_center));
                contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (WalletSodaFusionModule.getContext(WalletSodaFusionModule.this) != null) {
                            WalletWebActivity.launch(WalletSodaFusionModule.getWebContext(WalletSodaFusionModule.this), "", url);
                        }
                    }
                });
                // The button is a 20dp square, centred vertically and aligned to the title bar's
                // end. Its 11dp gap is set both as rightMargin and as marginEnd.
                RelativeLayout.LayoutParams rightBtnLP = new RelativeLayout.LayoutParams(UIUtil.dip2px(mContext, 20), UIUtil.dip2px(mContext, 20));
                rightBtnLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                rightBtnLP.addRule(RelativeLayout.ALIGN_PARENT_END);
                rightBtnLP.rightMargin = UIUtil.dip2px(mContext, 11);
                rightBtnLP.setMarginEnd(UIUtil.dip2px(mContext, 11));
                walletWebActivity.addViewToTitleBar(contact, rightBtnLP);

            }

        }
    }

    /**
     * Returns the module's inherited context; the help-center click listener uses it as its null
     * check.
     */
    public static Activity getContext(WalletSodaFusionModule mModule) {
        return mModule.mContext;
    }

    /**
     * Returns the same inherited context as getContext; the click listener passes it to launch.
     */
    public static Activity getWebContext(WalletSodaFusionModule mModule) {
        return mModule.mContext;
    }


    @JsInterface("interceptGoback")
    public void interceptGoback(JSONObject data, CallbackFunction jsCallback) {
        Gson gson = new Gson();
        // The page's JSON is mapped onto the interception parameters and stored for a later
        // closeContainerActivity call that sets needs_intercept. No callback is sent.
        InterceptGoBackMgr.InterceptGoBackBridgeParams param = gson.fromJson(data.toString(), InterceptGoBackMgr.InterceptGoBackBridgeParams.class);
        InterceptGoBackMgr.setData(param);
    }

}
