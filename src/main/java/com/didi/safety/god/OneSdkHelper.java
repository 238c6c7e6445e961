/*
 * Routes a safety-verification config through the AccessSecurity collection SDK. isUseOneSdk
 * decides, via isOcrEnabled, whether a config qualifies, using its card list and a remote toggle's
 * whitelists. launchOneSdkGod maps the config into an OneSdkParam and starts collection. Its
 * OneSdkCallbackAdapter turns the CollectResult into JSON through buildResultJson, then into a
 * SafetyGodResult for the caller. The client-app and callback hooks are held statically, so the
 * last setter call applies process-wide.
 */
package com.didi.safety.god;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.safety.god.manager.SafetyGodConfig;
import com.didi.safety.god.manager.SafetyGodResult;
import com.didi.safety.god.manager.callback.SafetyGodCallBack;
import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneSdkCallback;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.function.IDoorGodClientAppFunction;
import com.didi.security.onesdk.AccessSecurity;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OneSdkHelper {
    public static final String BACKUP_CARD = "backupCard";
    public static final String CARD_EID = "EID_S1";
    public static final String OCR_TOGGLE_NAME = "OneSDK_Ocr";
    /**
     * Static and shared by the whole process; setCallbackFunction overwrites it.
     */
    public static CallbackFunction callbackFunction;

    /**
     * Adapts the SDK callback to SafetyGodCallBack. The config is kept alongside the callback but
     * is not read in onResult.
     */
    public static class OneSdkCallbackAdapter implements OneSdkCallback {
        @Nullable
        private final SafetyGodCallBack callback;
        @NonNull
        private final SafetyGodConfig param;

        public OneSdkCallbackAdapter(@NonNull SafetyGodConfig safetyGodConfig, @Nullable SafetyGodCallBack safetyGodCallBack) {
            this.param = safetyGodConfig;
            this.callback = safetyGodCallBack;
        }

        /**
         * With a null callback the result is dropped. If reading a field throws, the catch still
         * lets the partly filled SafetyGodResult be delivered. For a null CollectResult the JSON
         * holds code and message but no "result", so the map is set to null. Only a JSONObject
         * under "result" becomes a map.
         */
        public void onResult(@NonNull CollectResult collectResult) {
            if (this.callback != null) {
                SafetyGodResult safetyGodResult = new SafetyGodResult();
                JSONObject collectResultToJson = OneSdkHelper.collectResultToJson(collectResult);
                try {
                    safetyGodResult.setReturnCode(collectResultToJson.getInt("code"));
                    safetyGodResult.setMessage(collectResultToJson.getString("message"));
                    safetyGodResult.setJson(OneSdkHelper.jsonToMap(collectResultToJson.optJSONObject("result")));
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                this.callback.onCallBack(safetyGodResult);
            }
        }
    }

    public static void initOneSdk(Context context) {
        AccessSecurity.init(context);
    }

    public static boolean isUseOneSdk(@NonNull SafetyGodConfig safetyGodConfig) {
        return isOcrEnabled(safetyGodConfig.getCardArray(), safetyGodConfig.getBizCode());
    }

    public static void launchOneSdkGod(@NonNull Context context, @NonNull SafetyGodConfig safetyGodConfig, @NonNull SafetyGodCallBack safetyGodCallBack) {
        // The card string goes through splitCardArray, the biz type is fixed to global OCR, and
        // the host is the config's offline environment when one is set, otherwise a fixed default.
        OneSdkParam build = new OneSdkParam.ParamBuilder().setOneId(safetyGodConfig.getKeeperId()).setBizCode(safetyGodConfig.getBizCode()).setToken(safetyGodConfig.getToken()).setBizType(BIZ_TYPE.TYPE_GLOBAL_OCR).setCardArray(splitCardArray(safetyGodConfig.getCardArray())).setHost(safetyGodConfig.hasOffLineEnv() ? safetyGodConfig.getOffLineEnv() : "https://api-sec.example").setLocale(safetyGodConfig.getLanguage()).build();
        AccessSecurity.startCollect(build, new OneSdkCallbackAdapter(safetyGodConfig, safetyGodCallBack));
    }

    public static void setCallbackFunction(CallbackFunction callbackFunction) {
        OneSdkHelper.callbackFunction = callbackFunction;
    }

    public static void setClientAppFunction(final IClientAppFunction iClientAppFunction) {
        // openCustomerService ignores its argument. openUrl forwards only when the captured
        // function is non-null.
        AccessSecurity.setDoorGodClientAppFunction(new IDoorGodClientAppFunction() {
            public void openCustomerService(JSONObject jsonObject) {
            }

            public void openUrl(String str) {
                IClientAppFunction function = iClientAppFunction;
                if (function != null) {
                    function.openUrl(str);
                }
            }
        });
    }

    // Maps SDK error codes to the codes and messages expected by callers
    public static JSONObject buildResultJson(CollectResult collectResult) {
        // The JSON is always returned. If a put throws, the caller gets whatever keys were written
        // before the failure.
        JSONObject json = new JSONObject();
        try {
            if (collectResult != null) {
                int code = collectResult.code;
                String message = collectResult.message;
                // A success code keeps the SDK's own code and message unchanged.
                if (OneSdkError.SUCCESS.code != code) {
                    // The named SDK errors are checked before the raw-code switch, so they take
                    // priority over it.
                    if (OneSdkError.CAMERA_UNAVAILABLE.code == code) {
                        code = 109;
                        message = "相机不可用";
                    } else if (OneSdkError.INVALID_PARAM.code == code) {
                        code = 108;
                        message = "调用入参不符合要求";
                    } else if (OneSdkError.USER_CANCEL.code == code || OneSdkError.EID_USER_CANCEL.code == code) {
                        code = 100;
                        message = "Cancel";
                    } else if (OneSdkError.NO_NET.code == code || OneSdkError.NET_EXCEPTION.code == code || OneSdkError.PARSE_JSON_EXCEPTION.code == code) {
                        code = 110;
                        message = "init失败";
                    } else {
                        // Several raw codes collapse onto one caller code; for example, 100005 and
                        // 100008 both become 102. A code not listed here keeps the SDK's original
                        // code and message.
                        switch (code) {
                            case 100001:
                                code = 110;
                                message = "init失败";
                                break;
                            case 100004:
                                code = 101;
                                message = "ocr字段缺失";
                                break;
                            case 100005:
                            case 100008:
                                code = 102;
                                message = "准入规则不通过";
                                break;
                            case 100009:
                                code = 104;
                                message = "车型不符合规则，换车绑定";
                                break;
                            case 100010:
                                code = 105;
                                message = "车型申诉中";
                                break;
                            case 100011:
                                code = 106;
                                message = "暂不支持公司车辆";
                                break;
                            case 100012:
                                code = 111;
                                message = "vin码不一致";
                                break;
                            case 100013:
                            case 100014:
                                code = 113;
                                message = "准入规则不通过";
                                break;
                            default:
                                break;
                        }
                    }
                }
                json.put("code", code);
                json.put("message", message);
                // The SDK result object is passed through untouched, whatever the code mapping
                // was.
                json.put("result", collectResult.result);
            } else {
                // A null CollectResult produces UNKNOWN_EXCEPTION's code and message and no
                // "result" key.
                OneSdkError oneSdkError = OneSdkError.UNKNOWN_EXCEPTION;
                json.put("code", oneSdkError.code);
                json.put("message", oneSdkError.message);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return json;
    }

    public static JSONObject collectResultToJson(CollectResult collectResult) {
        return buildResultJson(collectResult);
    }

    /**
     * Trace: cards "A,B", card whitelist "A,B,C", bizCode whitelist "7,9". With i = 9 the result
     * is true; with i = 8 it is false. If any requested card is missing from the whitelist, the
     * result is false. An empty card string passes the card loop trivially but still needs the
     * bizCode check.
     */
    public static boolean isOcrEnabled(String str, int i) {
        List<String> cards = splitCardArray(str);
        boolean enabled = false;
        // A request containing EID_S1 skips the toggle entirely and is always enabled.
        if (cards.contains(CARD_EID)) {
            return true;
        }
        IToggle toggle = Apollo.getToggle(OCR_TOGGLE_NAME, true);
        if (toggle == null || !toggle.allow()) {
            return false;
        }
        IExperiment experiment = toggle.getExperiment();
        if (experiment == null) {
            return false;
        }
        // An empty or absent whitelist parameter disables the feature rather than allowing
        // everything.
        List<String> cardWhiteList = splitCardArray(experiment.getParam("cardArray_WhiteList", ""));
        if (cardWhiteList.isEmpty()) {
            return false;
        }
        for (String card : cards) {
            if (!cardWhiteList.contains(card)) {
                return false;
            }
        }
        List<String> bizCodeWhiteList = splitCardArray(experiment.getParam("bizCode_WhiteList", ""));
        if (bizCodeWhiteList.isEmpty()) {
            return false;
        }
        // The bizCode is compared as its decimal string, so i = 7 matches the entry "7".
        if (bizCodeWhiteList.contains(String.valueOf(i))) {
            enabled = true;
        }
        return enabled;
    }

    @Nullable
    public static Map<String, String> jsonToStringMap(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.opt(key);
                map.put(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map jsonToMap(JSONObject jsonObject) {
        return jsonToStringMap(jsonObject);
    }

    /**
     * Always returns a new mutable list and never null. Pieces are split on commas, trimmed, and
     * empty ones dropped. For example, " A, ,B," gives [A, B].
     */
    public static List<String> splitCardArray(String str) {
        String[] split;
        if (str == null) {
            return new LinkedList();
        }
        if (!(str == null || (split = str.split(",")) == null || split.length <= 0)) {
            LinkedList linkedList = new LinkedList();
            for (String str2 : split) {
                String trim = str2.trim();
                if (!TextUtils.isEmpty(trim)) {
                    linkedList.add(trim);
                }
            }
            return linkedList;
        }
        return new LinkedList();
    }
}
