/*
 * Connects a hybrid web page to native wallet features: titles, navigation, permissions, login and
 * logout, face recognition, WhatsApp sharing, contacts, photos, location and device info. Each
 * JS-exposed method reads its JSON arguments and either does the work here or hands it to the
 * parent module or a library. It then answers through the page's CallbackFunction, using the
 * envelope from buildResponse ({errno, errmsg, data}) or buildErrnoResponse ({errno} only).
 * Asynchronous results (face, share, login, contacts, photo, parent device info) come back through
 * listeners routed to the static or final callback helpers. Back-press interception is state kept
 * on the hosting PayBaseWebActivity; three methods here set or clear it.
 */
package com.didi.payment.diff_soda.fusion.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.didi.drouter.api.DRouter;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.payment.base.exts.ApplicationContextProvider;
import com.didi.payment.base.utils.WalletCommonParamsUtil;
import com.didi.payment.base.view.webview.PayBaseWebActivity;
import com.didi.payment.base.view.webview.PermissionCallback;
import com.didi.payment.base.view.webview.WalletWebActivity;
import com.didi.payment.base.view.webview.fusion.model.ContactModule;
import com.didi.payment.base.view.webview.fusion.model.WalletCommonModule;
import com.didi.payment.diff_soda.activity.PermissionActivity;
import com.didi.payment.diff_soda.utils.ContactUtil;
import com.didi.payment.diff_soda.utils.WebPermissionUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sharesdk.ShareApi;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.DiFaceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SodaWalletCommonModule extends WalletCommonModule {
  /**
   * Passed to parent methods in place of the page's callback, so any reply the parent sends goes
   * to the no-op ignoreCallback. The page then receives only the reply this class builds.
   */
  public static final CallbackFunction EMPTY_CALLBACK = new CallbackFunction() {
    @Override
    public void onCallBack(Object... args) {
      SodaWalletCommonModule.ignoreCallback(args);
    }
  };
  public static final String COUNTY_ID = "county_id";
  public static final String COUNTY_GROUP_ID = "county_group_id";

  public SodaWalletCommonModule(HybridableContainer container) {
    super(container);
  }

  /**
   * The "data" key is always present, because a null data becomes an empty object. For example,
   * buildResponse(1, "Empty params!", null) gives {"errno":1,"errmsg":"Empty params!","data":{}}.
   * A JSONException is printed and whatever was already put is returned.
   */
  public static JSONObject buildResponse(int errno, String errmsg, Object data) {
    JSONObject json = new JSONObject();
    try {
      json.put("errno", errno);
      json.put("errmsg", errmsg);
      json.put("data", data != null ? data : new JSONObject());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }

  @JsInterface(value = {"setTitle", "updateNaviTitle"})
  @Override
  public void setUpdateWebTitle(Object title, CallbackFunction callbackFunction) {
    // Only a JSON argument whose "title" is empty but whose "navi_title" is set is rewritten, into
    // the plain navi_title string. For example, {"navi_title":"Pay"} becomes "Pay"; every other
    // argument reaches the parent unchanged.
    if (title instanceof JSONObject) {
      JSONObject jb = (JSONObject) title;
      if (TextUtils.isEmpty(jb.optString("title"))) {
        String naviTitle = jb.optString("navi_title");
        if (!TextUtils.isEmpty(naviTitle)) {
          title = naviTitle;
        }
      }
    }
    // The parent's own reply is discarded, so the page gets {errno:0} whatever the parent did with
    // the title.
    super.setUpdateWebTitle(title, EMPTY_CALLBACK);
    if (callbackFunction != null) {
      callbackFunction.onCallBack(buildErrnoResponse(0));
    }
  }

  @JsInterface(value = {"closePage", "web_page_close", "page_close"})
  @Override
  public void closeContainerActivity(JSONObject ignored, CallbackFunction callbackFunction) {
    // The page is answered before the parent's close call is made, not after it.
    if (callbackFunction != null) {
      callbackFunction.onCallBack(buildErrnoResponse(0));
    }
    super.closeContainerActivity(ignored, EMPTY_CALLBACK);
  }

  @JsInterface("getSystemInfo")
  @Override
  public void getSystemInfo(JSONObject ignored, final CallbackFunction callbackFunction) {
    // The parent's device info is reshaped by callbackDeviceInfo before it reaches the page. If
    // the parent call throws synchronously, the page still receives errno 0 with empty data.
    try {
      super.getSystemInfo(ignored, new CallbackFunction() {
        @Override
        public void onCallBack(Object[] args) {
          callbackDeviceInfo(callbackFunction, args);
        }
      });
    } catch (Throwable t) {
      t.printStackTrace();
      if (callbackFunction != null) {
        JSONObject errRsp = buildResponse(0, "ok", new JSONObject());
        callbackFunction.onCallBack(errRsp);
      }
    }
  }

  /**
   * Uses the first argument when it is a JSONObject, otherwise an empty one. It copies six fields
   * and adds a fixed appKey. A field missing from the source yields null from opt, and
   * JSONObject.put with null removes the key, so absent fields are left out rather than sent as
   * null.
   */
  public static void callbackDeviceInfo(CallbackFunction callbackFunction, Object[] args) {
    JSONObject data = null;

    if (args != null && args.length > 0 && args[0] instanceof JSONObject) {
      data = (JSONObject) args[0];
    } else {
      data = new JSONObject();
    }

    JSONObject params = new JSONObject();
    try {
      params.put("appKey", "SodaCustomerAndroid");
      params.put("appversion", data.opt("appversion"));
      params.put("deviceid", data.opt("deviceid"));
      params.put("model", data.opt("model"));
      params.put("os", data.opt("os"));
      params.put("net_type", data.opt("net_type"));
      params.put("carrier", data.opt("carrier"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (callbackFunction != null) {
      callbackFunction.onCallBack(buildResponse(0, "ok", params));
    }
  }

  @JsInterface("getLocationInfo")
  public JSONObject getLocationInfo(JSONObject ignored, final CallbackFunction callbackFunction) {
    JSONObject data = new JSONObject();
    try {
      HashMap<String, Object> params = WalletCommonParamsUtil.getAllParams(mContext);
      data.put("lat", toDouble(params.get("lat")));
      data.put("lng", toDouble(params.get("lng")));
      data.put("city_id", toInt(params.get("city_id")));
      Object cityName = params.get("city_name");
      data.put("area", cityName != null ? cityName : "");
      Object countyId = params.get("countyId");
      data.put("county_id", countyId != null ? String.valueOf(countyId) : "");
      Object countyGroupId = params.get("countyGroupId");
      data.put("county_group_id", countyGroupId != null ? String.valueOf(countyGroupId) : "");
    } catch (Throwable t) {
      t.printStackTrace();
    }
    JSONObject rsp = buildResponse(0, "ok", data);

    if (callbackFunction != null) {
      callbackFunction.onCallBack(rsp);
    }

    return rsp;
  }

  /**
   * A Number is unwrapped directly; anything else is trimmed and parsed. Null, blank or
   * unparseable input gives 0: " 3.5 " gives 3.5, while "abc" gives 0.0.
   */
  public static double toDouble(Object value) {
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }
    try {
      String text = value != null ? value.toString().trim() : "";
      return TextUtils.isEmpty(text) ? 0D : Double.parseDouble(text);
    } catch (NumberFormatException e) {
      return 0D;
    }
  }

  /**
   * A Number is truncated by intValue, so 12.9 gives 12. A string must be an exact integer: "12.0"
   * and "" both throw NumberFormatException and give 0, as null does.
   */
  public static int toInt(Object value) {
    if (value instanceof Number) {
      return ((Number) value).intValue();
    }
    try {
      return value != null ? Integer.parseInt(value.toString().trim()) : 0;
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  @JsInterface("openScheme")
  @Override
  public void openScheme(JSONObject data, CallbackFunction callbackFunction) {
    // The key is the uppercase "URL"; null data or a missing key gives an empty scheme, which goes
    // to the parent.
    String scheme = data != null ? data.optString("URL", "") : "";
    // Only this exact scheme is handled here, by opening the app's system settings details page.
    // The reply is errno 0 even when there is no context to start it. Every other URL goes to the
    // parent along with the page's own callback.
    if ("gsodacustomer://systemPermissionsPage".equals(scheme)) {
      if (mContext != null) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + mContext.getPackageName());
        intent.setData(uri);
        mContext.startActivity(intent);
      }
      if (callbackFunction != null) {
        callbackFunction.onCallBack(buildResponse(0, "ok", new JSONObject()));
      }
      return;
    }
    super.openScheme(data, callbackFunction);
  }

  @JsInterface("faceRecognition")
  public void faceRecognition(final JSONObject data, final CallbackFunction callbackFunction) {
    // A null argument is rejected with errno 1 before any face work starts.
    if (data == null) {
      if (callbackFunction != null) {
        callbackFunction.onCallBack(buildResponse(1, "Empty params!", new JSONObject()));
      }
      return;
    }
    // Kept final because the asynchronous listener echoes the session id back to the page.
    final String sessionId = data.optString("session_id");
    String bizCode = data.optString("bizcode");
    String bizSource = data.optString("bizSource");

    DiFaceParam params = new DiFaceParam();
    JSONObject hingan = new JSONObject();
    // Falls back to the application context when the module has no activity context. With no
    // context at all, the JSON below stays empty and is sent as "{}".
    Context context = (mContext != null ? mContext : ApplicationContextProvider.Companion.getContext());
    if (context != null) {
      try {
        hingan.put("lat", WalletCommonParamsUtil.getLat(context));
        hingan.put("lng", WalletCommonParamsUtil.getLng(context));
        hingan.put("ip", SystemUtil.getIPAddress(context));
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
    }
    params.setData(hingan.toString());

    params.setSessionId(sessionId);
    if (!TextUtils.isEmpty(bizSource)) {
      params.setBizSource(bizSource);
    }
    // A bizcode that is empty or not numeric throws; the exception is printed and the biz code is
    // left unset.
    try {
      params.setBizCode(Integer.parseInt(bizCode));
    } catch (Exception e) {
      e.printStackTrace();
    }
    String token = WalletCommonParamsUtil.getToken(context);
    params.setToken(token);

    // The result arrives later through the listener, and callbackFaceResult turns it into the
    // page's reply.
    DiFace.startFaceRecognition(params, new DiFace.FaceRecognitionListener() {
      @Override
      public void onDiFaceResult(DiFaceResult result) {
        callbackFaceResult(callbackFunction, sessionId, result);
      }
    });
  }

  @JsInterface(value = {"goBack"})
  public void goBack(JSONObject ignored, CallbackFunction callbackFunction) {
    // Steps back through web history when there is any; otherwise it finishes the hosting
    // activity. The page is answered with errno 0 in both cases.
    if (mFusionWebView != null && mFusionWebView.canGoBack()) {
      mFusionWebView.goBack();
    } else if (mContext != null) {
      mContext.finish();
    }
    if (callbackFunction != null) {
      callbackFunction.onCallBack(buildErrnoResponse(0));
    }
  }

  @JsInterface("shareWhatsApp")
  public void shareWhatsApp(JSONObject params, final CallbackFunction callbackFunction) {
    // The platform is fixed to WhatsApp. Null params still open the share sheet, just with empty
    // share info.
    OneKeyShareInfo shareInfo = new OneKeyShareInfo();
    shareInfo.platform = SharePlatform.WHATSAPP_PLATFORM; // 选中 WhatsApp 平台
    if (params != null) {
      shareInfo.title = params.optString("title");
      shareInfo.content = params.optString("content");
      shareInfo.url = params.optString("url");
      // prefers "icon" over "image"
      String coverImgUri = params.optString("icon");
      if (TextUtils.isEmpty(coverImgUri)) {
        coverImgUri = params.optString("image");
      }
      shareInfo.imageUrl = coverImgUri;
    }

    // Each share outcome maps to an errno: complete is 0, error is 1 and cancel is 2.
    // callbackShareResult sends it, always with channel WHATSAPP.
    ShareApi.show(mContext, shareInfo, new ICallback.IPlatformShareCallback() {
      @Override
      public void onComplete(SharePlatform sharePlatform) {
        callbackShareResult(callbackFunction, 0);
      }

      @Override
      public void onError(SharePlatform sharePlatform) {
        callbackShareResult(callbackFunction, 1);
      }

      @Override
      public void onCancel(SharePlatform sharePlatform) {
        callbackShareResult(callbackFunction, 2);
      }
    });
  }

  @JsInterface("setBackPressListener")
  public void setBackPressListener(boolean backPress, final CallbackFunction callbackFunction) {
    // Only hosts that are PayBaseWebActivity support interception; any other host returns without
    // replying.
    if (!(mContext instanceof PayBaseWebActivity)) {
      return;
    }
    // With true, the interceptor keeps the callback and fires it with no arguments on every back
    // press, and no immediate reply is sent. With false, the interceptor is removed and the page
    // gets {errno:2}.
    if (backPress) {
      ((PayBaseWebActivity) mContext).setBackClickInterceptor(new PayBaseWebActivity.WebBackClickInterceptor() {
        @Override public void onBackClick() {
          notifyBackPressedSetting(callbackFunction);
        }
      });
    } else {
      ((PayBaseWebActivity) mContext).setBackClickInterceptor(null);
      if (callbackFunction != null) {
        callbackFunction.onCallBack(buildErrnoResponse(2));
      }
    }
  }

  @JsInterface({"openPage"})
  @Override
  public void openPage(JSONObject params, CallbackFunction callbackFunction) {
    // target picks how url is opened. "self" loads it in this web view and pushes title to the
    // container's UI handler. "native" fires a browsable ACTION_VIEW intent, and a Throwable such
    // as a missing handler is caught and printed. Any other target, including an empty one, routes
    // a non-empty url through DRouter. The page always gets errno 0, whether or not navigation
    // happened.
    String target = params != null ? params.optString("target", "") : "";
    String url = params != null ? params.optString("url", "") : "";
    String title = params != null ? params.optString("title", "") : "";

    if ("self".equals(target)) {
      if (mFusionWebView != null) {
        mFusionWebView.loadUrl(url);
      }
      if (mHybridContainer != null && mHybridContainer.getUpdateUIHandler() != null) {
        mHybridContainer.getUpdateUIHandler().updateUI("web_title", title);
      }
    } else if ("native".equals(target)) {
      try {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(url));
        if (mContext != null) {
          mContext.startActivity(i);
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    } else {
      if (mContext != null && !TextUtils.isEmpty(url)) {
        DRouter.build(url).start(mContext);
      }
    }
    if (callbackFunction != null) {
      callbackFunction.onCallBack(buildErrnoResponse(0));
    }
  }

  @JsInterface({"cancelBackPressedControl"})
  public void cancelBackPressedControl(JSONObject ignored, CallbackFunction callbackFunction) {
    // Clears any interceptor, and replies {errno:2} just as setBackPressListener(false) does. The
    // reply is sent even when the host is not a PayBaseWebActivity.
    if (mContext instanceof PayBaseWebActivity) {
      ((PayBaseWebActivity) mContext).setBackClickInterceptor(null);
    }
    if (callbackFunction != null) {
      callbackFunction.onCallBack(buildErrnoResponse(2));
    }
  }

  @JsInterface({"requestPermission"})
  public void requestPermission(JSONObject params, final CallbackFunction callbackFunction) {
    // type is the page's permission token, and it is later used as the key of the reply data. A
    // missing or empty type is rejected with errno 1.
    final String type = params != null ? params.optString("type") : "";
    if (TextUtils.isEmpty(type)) {
      if (callbackFunction != null) {
        callbackFunction.onCallBack(buildResponse(1, "Empty params!", new JSONObject()));
      }
      return;
    }
    String permission;
    try {
      // A token that cannot be converted ends the call with errno 1 and the exception text as
      // errmsg.
      permission = WebPermissionUtil.permissionConvert(type);
    } catch (Throwable t) {
      t.printStackTrace();
      if (callbackFunction != null) {
        callbackFunction.onCallBack(buildResponse(1, t.toString(), new JSONObject()));
      }
      return;
    }

    // Both outcomes reply with errno 0; the state is in data under the original token, 1 for
    // granted and 2 for rejected. For a type T that is granted, data is {T:1}.
    PermissionCallback permissionCallback = new PermissionCallback() {
      @Override public void onPermissionGranted() {
        if (callbackFunction != null) {
          Map<String, Integer> data = new HashMap<String, Integer>();
          data.put(type, 1);
          callbackFunction.onCallBack(createResponse(0, "ok", new JSONObject(data)));
        }
      }

      @Override public void onPermissionReject(String msg) {
        if (callbackFunction != null) {
          Map<String, Integer> data = new HashMap<String, Integer>();
          data.put(type, 2);
          callbackFunction.onCallBack(createResponse(0, "ok", new JSONObject(data)));
        }
      }
    };
    // A WalletWebActivity host runs the request itself; any other host goes through
    // PermissionActivity.request with the module's context.
    if (mContext instanceof WalletWebActivity) {
      ((WalletWebActivity) mContext).request(new String[] {
          permission
      }, permissionCallback);
    } else {
      PermissionActivity.request(mContext, new String[] {
          permission
      }, permissionCallback);
    }
  }

  @JsInterface({"permissionCheck"})
  public void permissionCheck(JSONObject params, CallbackFunction callbackFunction) {
    // Null params are rejected with errno 1; a missing "list" instead leads to an errno 0 reply
    // with an empty data map.
    if (params == null) {
      if (callbackFunction != null) {
        callbackFunction.onCallBack(buildResponse(1, "Empty params!", new JSONObject()));
      }
      return;
    }
    List<String> permissionTokens = new ArrayList<String>();
    JSONArray tokenList = params.optJSONArray("list");
    if (tokenList != null) {
      for (int i = 0; i < tokenList.length(); i++) {
        String token = tokenList.optString(i);
        permissionTokens.add(token);
      }
    }
    // Tokens are only checked when a callback exists to receive them.
    if (callbackFunction != null) {
      Map<String, Integer> permissionStatesMap = new HashMap<String, Integer>();
      // Each token is converted and checked against the context. A token whose conversion throws
      // IllegalArgumentException is left out of the result, while other exceptions are not caught.
      // A duplicate token collapses into a single key.
      for (String token : permissionTokens) {
        try {
          int permission = ContextCompat.checkSelfPermission(mContext,
              WebPermissionUtil.permissionConvert(token));
          permissionStatesMap.put(token, WebPermissionUtil.permissionGrantedConvert(permission));
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        }
      }
      callbackFunction.onCallBack(buildResponse(0, "ok", new JSONObject(permissionStatesMap)));
    }
  }

  @JsInterface({"requestLogin"})
  public void requestLogin(JSONObject ignored, final CallbackFunction callbackFunction) {
    // Check login status
    if (OneLoginFacade.getStore().isLoginNow()) {
      callbackUserInfo(callbackFunction, true);
      return;
    }

    // Not logged in: listen for the login result and launch the login page
    OneLoginFacade.getFunction().addLoginListener(new LoginListeners.LoginListener() {
      @Override
      public void onCancel() {
        OneLoginFacade.getFunction().removeLoginListener(this);
        notifyLoginResult(SodaWalletCommonModule.this, callbackFunction, false);
      }

      @Override
      public void onSuccess(Activity activity, String validToken) {
        OneLoginFacade.getFunction().removeLoginListener(this);
        notifyLoginResult(SodaWalletCommonModule.this, callbackFunction, true);
      }
    });
    OneLoginFacade.getAction().go2Login(mContext);
  }

  @JsInterface({"getUserInfo"})
  @Override
  public JSONObject getUserInfo(JSONObject ignored, final CallbackFunction callbackFunction) {
    // Returns the same three fields as callbackUserInfo, but always with errno 0 and whatever
    // values are stored now; the envelope is also returned to the caller.
    JSONObject params = new JSONObject();
    try {
      params.put("phone", WalletCommonParamsUtil.getPhone(mContext));
      params.put("token", WalletCommonParamsUtil.getToken(mContext));
      params.put("uid", WalletCommonParamsUtil.getUID(mContext));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    JSONObject rsp = buildResponse(0, "ok", params);
    if (callbackFunction != null) {
      callbackFunction.onCallBack(rsp);
    }

    return rsp;
  }

  /**
   * Static bridge used by the anonymous login listener to reach this module's callbackUserInfo.
   */
  public static void notifyLoginResult(SodaWalletCommonModule module, CallbackFunction callback, boolean isSuccess) {
    module.callbackUserInfo(callback, isSuccess);
  }

  @JsInterface({"requestLogout"})
  public void requestLogout(JSONObject reason, final CallbackFunction callbackFunction) {
    // With no activity context, nothing is done and the page gets no reply.
    if (mContext == null) {
      return;
    }
    // A reason is read from the argument, defaulting to "soda-wallet-logout" when the argument or
    // key is missing.
    String reasonMsg = reason != null ? reason.optString("reason", "soda-wallet-logout") : "soda-wallet-logout";
    // Logout first
    OneLoginFacade.getAction().activeLogout(mContext, reasonMsg);
    // Clear the login info
    LoginStore.getInstance().loginOutClean();
    // Launch the login page
    OneLoginFacade.getAction().go2Login(mContext);

    // The page is answered before its activity is finished, and finish is skipped when the
    // activity is already finishing or destroyed.
    if (callbackFunction != null) {
      callbackFunction.onCallBack(buildResponse(0, "ok", new JSONObject()));
    }

    if (!mContext.isFinishing() && !mContext.isDestroyed()) {
      mContext.finish();
    }
  }

  @JsInterface("getAllContacts")
  public void getAllContacts(JSONObject ignored, final CallbackFunction callbackFunction) {
    // Each call starts its own HandlerThread, so contacts are read off the caller's thread.
    // callbackContacts quits that thread when done, and the page's callback runs on it.
    final HandlerThread thread = new HandlerThread("getAllContacts");
    thread.start();
    new Handler(thread.getLooper()).post(new Runnable() {
      @Override public void run() {
        callbackContacts(callbackFunction, thread);
      }
    });
  }

  @JsInterface("getPhoto")
  public void getPhoto(JSONObject data, final CallbackFunction callbackFunction) {
    JSONObject params = new JSONObject();
    try {
      // Page types map to source codes: "album" gives "1", "photograph" gives "2", and anything
      // else, including missing data, gives "3".
      String type = data != null ? data.optString("type") : "";
      String source = "3";
      if ("album".equals(type)) {
        source = "1";
      } else if ("photograph".equals(type)) {
        source = "2";
      }

      // cut defaults to true, which sets editable "1". quality is a fraction scaled to a rounded
      // percent string: 0.8 gives "80", and the default 1 gives "100". All values are sent as
      // strings.
      boolean cut = data != null ? data.optBoolean("cut", true) : true;
      params.put("source", source);
      params.put("ext", data != null ? data.optString("ext", "jpg") : "jpg");
      params.put("editable", cut ? "1" : "0");
      double quality = data != null ? data.optDouble("quality", 1) : 1;
      params.put("quality", String.valueOf((int) Math.round(quality * 100)));
      if (data != null) {
        // A resize object missing width or height sends "-1" for that side; with no resize object,
        // neither key is sent.
        JSONObject resize = data.optJSONObject("resize");
        if (resize != null) {
          params.put("width", String.valueOf(resize.optInt("width", -1)));
          params.put("height", String.valueOf(resize.optInt("height", -1)));
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The picker's raw reply is reshaped by callbackPhoto before it reaches the page.
    pickImage(params, new CallbackFunction() {
      @Override public void onCallBack(Object... args) {
        callbackPhoto(callbackFunction, args);
      }
    });
  }

  /**
   * Static bridge to callbackShareResult for callers that hold a module instance.
   */
  public static void notifyShareResult(SodaWalletCommonModule module, CallbackFunction callbackFunction, int errno) {
    module.callbackShareResult(callbackFunction, errno);
  }

  public static void callbackFaceResult(CallbackFunction callbackFunction, String sessionId, DiFaceResult in) {
    // With no callback the result is dropped, and a null result gives errno 1 "Invalid state!".
    // Otherwise the reply is errno 0, with the face outcome itself in data.result next to
    // session_id and msg, so the page must read data.result for success.
    if (callbackFunction == null) {
      return;
    }

    if (in == null) {
      callbackFunction.onCallBack(buildResponse(1, "Invalid state!", new JSONObject()));
      return;
    }
    JSONObject result = new JSONObject();
    try {
      result.put("result", in.getCode());
      result.put("session_id", sessionId);
      result.put("msg", in.getMsg());
    } catch (JSONException e) {
      e.printStackTrace();
      callbackFunction.onCallBack(buildResponse(1, "Invalid state!", new JSONObject()));
      return;
    }
    callbackFunction.onCallBack(buildResponse(0, "ok", result));
  }

  /**
   * No-op target of EMPTY_CALLBACK; its arguments are dropped on purpose.
   */
  public static void ignoreCallback(Object[] args) {}

  @JsInterface({"setNavigationBarStyle"})
  @Override public void setNavigationBarStyle(JSONObject params, CallbackFunction callbackFunction) {
    // Null params are rejected before the parent is called.
    if (params == null) {
      if (callbackFunction != null) {
        callbackFunction.onCallBack(buildResponse(1, "Empty params!", new JSONObject()));
      }
      return;
    }

    super.setNavigationBarStyle(params, callbackFunction);
    // This reply depends only on the host type: errno 0 for a WalletWebActivity and errno 1
    // otherwise, whatever the parent did with the style.
    if (callbackFunction != null) {
      if (mContext instanceof WalletWebActivity) {
        callbackFunction.onCallBack(buildResponse(0, "ok", new JSONObject()));
      } else {
        callbackFunction.onCallBack(buildResponse(1, "Invalid state!", new JSONObject()));
      }
    }
  }

  @JsInterface({"requestBackPressedControl"})
  public void requestBackPressedControl(JSONObject ignored, final CallbackFunction callbackFunction) {
    // Installs an interceptor that signals each back press through notifyBackPressed. No immediate
    // reply is sent, and a host that is not a PayBaseWebActivity gets no reply at all.
    if (mContext instanceof PayBaseWebActivity) {
      ((PayBaseWebActivity) mContext).setBackClickInterceptor(new PayBaseWebActivity.WebBackClickInterceptor() {
        @Override public void onBackClick() {
          notifyBackPressed(callbackFunction);
        }
      });
    }
  }

  /**
   * Fires the callback with no arguments, as a bare signal without a response envelope.
   */
  public static void notifyBackPressed(CallbackFunction callbackFunction) {
    if (callbackFunction != null) {
      callbackFunction.onCallBack();
    }
  }

  /**
   * Same bare signal as notifyBackPressed, used by the interceptor that setBackPressListener
   * installs.
   */
  public static void notifyBackPressedSetting(CallbackFunction callbackFunction) {
    if (callbackFunction != null) {
      callbackFunction.onCallBack();
    }
  }

  /**
   * Runs on the per-call HandlerThread. Any Throwable becomes errno 1 with the exception text, and
   * buildResponse turns the null data into {}. The finally block quits the thread in every case,
   * so it does not linger after its one task.
   */
  public final void callbackContacts(CallbackFunction callbackFunction, HandlerThread thread) {
    try {
      JSONObject contents = ContactUtil.getContacts2content(mContext);
      if (callbackFunction != null) {
        callbackFunction.onCallBack(buildResponse(0, "ok", contents));
      }
    } catch (Throwable t) {
      t.printStackTrace();
      if (callbackFunction != null) {
        callbackFunction.onCallBack(buildResponse(1, t.toString(), null));
      }
    } finally {
      thread.quit();
    }
  }

  @JsInterface({"openAddressBook"}) public void openAddressBook(JSONObject params, final CallbackFunction callbackFunction) {
    // Delegates to the ContactModule exported by the same web view. Without a web view, or without
    // that module, the page gets errno 1 "Invalid state!".
    if (mFusionWebView == null) {
      if (callbackFunction != null) {
        callbackFunction.onCallBack(buildResponse(1, "Invalid state!", new JSONObject()));
      }
      return;
    }
    Object wrapper = mFusionWebView.getExportModuleInstance(ContactModule.class);
    if (wrapper instanceof ContactModule) {
      ((ContactModule) wrapper).openAddressBook(params, new CallbackFunction() {
        @Override public void onCallBack(Object[] args) {
          callbackAddressBook(callbackFunction, args);
        }
      });
    } else {
      if (callbackFunction != null) {
        callbackFunction.onCallBack(buildResponse(1, "Invalid state!", new JSONObject()));
      }
    }
  }

  /**
   * The first argument is passed on as data without a type check; a null element, or no arguments
   * at all, yields {} as data.
   */
  public static void callbackAddressBook(CallbackFunction callbackFunction, Object[] args) {
    Object data = null;
    if (args != null && args.length > 0) {
      data = args[0];
    } else {
      data = new JSONObject();
    }
    if (callbackFunction != null) {
      callbackFunction.onCallBack(buildResponse(0, "ok", data));
    }
  }

  /**
   * Same envelope as buildResponse.
   */
  public static JSONObject createResponse(int errno, String errmsg, Object data) {
    return buildResponse(errno, errmsg, data);
  }

  /**
   * errmsg is "ok" for every errno; the caller's errno alone tells success, error or cancel.
   */
  public final void callbackShareResult(CallbackFunction callbackFunction, int errno) {
    JSONObject params = new JSONObject();
    try {
      params.put("channel", "WHATSAPP");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (callbackFunction != null) {
      callbackFunction.onCallBack(buildResponse(errno, "ok", params));
    }
  }

  /**
   * isSuccess picks errno 0 or 1. Phone, token and uid are read at call time, so a failed login
   * reports whatever is stored then.
   */
  public final void callbackUserInfo(CallbackFunction callback, boolean isSuccess) {
    JSONObject params = new JSONObject();
    try {
      params.put("phone", WalletCommonParamsUtil.getPhone(mContext));
      params.put("token", WalletCommonParamsUtil.getToken(mContext));
      params.put("uid", WalletCommonParamsUtil.getUID(mContext));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (callback != null) {
      callback.onCallBack(buildResponse(!isSuccess ? 1 : 0, "ok", params));
    }
  }

  public static void callbackPhoto(CallbackFunction callbackFunction, Object[] args) {
    JSONObject result = null;
    // A missing or non-JSON first argument becomes an empty object, which then reads as errorCode
    // -1.
    if (args != null && args.length > 0 && (args[0] instanceof JSONObject)) {
      result = (JSONObject) args[0];
    } else {
      result = new JSONObject();
    }

    int errorCode = result.optInt("errorCode", -1);
    // 104 means the image was picked successfully
    if (errorCode == 104) {
      JSONObject params = new JSONObject();
      try {
        // imageBase64String is renamed to "image" for the page; type is passed through.
        params.put("image", result.optString("imageBase64String"));
        params.put("type", result.optString("type"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (callbackFunction != null) {
        callbackFunction.onCallBack(SodaWalletCommonModule.buildResponse(0, "ok", params));
      }
    } else {
      if (callbackFunction != null) {
        // The picker's code is carried in errmsg, so errorCode 5 gives "getPhoto failed: 5".
        callbackFunction.onCallBack(SodaWalletCommonModule.buildResponse(1, "getPhoto failed: " + errorCode, new JSONObject()));
      }
    }
  }

  /**
   * Holds only errno, with no errmsg or data. It serves as a bare acknowledgement, and the
   * back-press cancel paths send 2 through it.
   */
  public static JSONObject buildErrnoResponse(int errno) {
    JSONObject errorPack = new JSONObject();
    try {
      errorPack.put("errno", errno);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return errorPack;
  }
}
