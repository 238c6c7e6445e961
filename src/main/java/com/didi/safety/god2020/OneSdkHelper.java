/*
 * Decides whether an identity collection request may run through AccessSecurity, starts that
 * collection, and turns its CollectResult into the SafetyGodResult that older SafetyGod callers
 * expect. isUseOneSdk and isOneSdkAllowed check the requested card list against an Apollo toggle
 * and its whitelist params. launchOneSdkGod builds a OneSdkParam from the SafetyGodConfig and
 * hands AccessSecurity an OneSdkCallbackAdapter. The adapter either routes a degrade result to the
 * DegradeCallback or remaps the code through buildResultJson and passes it to the
 * SafetyGodCallBack. initOneSdk and setClientAppFunction configure AccessSecurity itself, and the
 * static callbackFunction field is shared by every caller.
 */
package com.didi.safety.god2020;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.safety.god.IClientAppFunction;
import com.didi.safety.god.manager.SafetyGod;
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
    /**
     * Card entry that lets isOneSdkAllowed skip the toggle and whitelist checks; onResult also
     * looks for it when handling a degrade result.
     */
    public static final String CARD_EID = "EID_S1";
    public static final String ocrToggleName = "OneSDK_Ocr";
    /**
     * Key read from a degrade result's payload; its value goes to DegradeCallback.onDegrade.
     */
    public static final String BACKUP_CARD = "backupCard";
    public static CallbackFunction callbackFunction;

    public static JSONObject toResultJson(CollectResult result) {
        return buildResultJson(result);
    }

    public static Map toMap(JSONObject result) {
        return jsonToMap(result);
    }

    public static void initOneSdk(Context context) {
        AccessSecurity.init(context);

    }

    /**
     * Splits on commas, trims each piece and drops empty ones, so " A, ,B " gives [A, B] and null
     * gives an empty list; it also parses both whitelist params.
     */
    public static List<String> splitCardArray(String cardArray) {
        if (cardArray == null) {
            return new LinkedList<>();
        }
        String[] split = cardArray.split(",");
        if (split == null || split.length <= 0) {
            return new LinkedList<>();
        }
        List<String> result = new LinkedList<>();
        for (String val : split) {
            String trimResult = val.trim();
            if (!TextUtils.isEmpty(trimResult)) {
                result.add(trimResult);
            }
        }
        return result;
    }

    public static boolean isUseOneSdk(@NonNull SafetyGodConfig config) {
        return isOneSdkAllowed(config.getCardArray(), config.getBizCode());
    }

    /**
     * Allows the request when the cards include CARD_EID. Otherwise the toggle must exist and be
     * allowed, it must carry an experiment, every requested card must be in cardArray_WhiteList,
     * and bizCode must be in bizCode_WhiteList.
     */
    public static boolean isOneSdkAllowed(String stringCardArray, int bizCode) {
        List<String> cardList = splitCardArray(stringCardArray);
        {
            if (cardList.contains(CARD_EID)) {
                return true;
            } else {
                IToggle switchResult = Apollo.getToggle(ocrToggleName, true);
                if (switchResult == null) {
                    return false;
                }
                boolean switchStatus = switchResult.allow();
                if (!switchStatus) {
                    return false;
                }
                //判断开关白名单
                IExperiment experiment = switchResult.getExperiment();
                if (experiment == null) {
                    return false;
                }
                String cardArrayWhiteListStr = experiment.getParam("cardArray_WhiteList", "");
                List<String> cardArrayWhiteList = splitCardArray(cardArrayWhiteListStr);
                // A missing or blank whitelist param splits to an empty list, which denies the
                // request rather than allowing everything.
                if (cardArrayWhiteList.isEmpty()) {
                    return false;
                }
                //对比套餐
                for (String card : cardList) {
                    if (!cardArrayWhiteList.contains(card)) {
                        return false;
                    }
                }
                String bizCodeWhiteListStr = experiment.getParam("bizCode_WhiteList", "");
                List<String> bizCodeWhiteList = splitCardArray(bizCodeWhiteListStr);
                if (bizCodeWhiteList.isEmpty()) {
                    return false;
                } else {
                    //对比业务线
                    if (!bizCodeWhiteList.contains(String.valueOf(bizCode))) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Leaves a success code and its message unchanged and remaps known failure codes to the
     * caller's smaller codes. For example, CAMERA_UNAVAILABLE (700002) becomes 109 with a fixed
     * message, and any code not listed, such as DEGRADE (800000), keeps its raw value and message.
     */
    public static JSONObject buildResultJson(CollectResult collectResult) {
        JSONObject result = new JSONObject();
        try {
            if (collectResult != null) {
                int code = collectResult.code;
                String message = collectResult.message;
                if (OneSdkError.SUCCESS.code != code) {
                    if (OneSdkError.CAMERA_UNAVAILABLE.code == code) {
                        code = 109;
                        message = "相机不可用";
                    } else if (OneSdkError.INVALID_PARAM.code == code) {
                        code = 108;
                        message = "调用入参不符合要求";
                    } else if (OneSdkError.USER_CANCEL.code == code ||
                            OneSdkError.EID_USER_CANCEL.code == code) {
                        code = 100;
                        message = "Cancel";
                    } else if (OneSdkError.NO_NET.code == code ||
                            OneSdkError.NET_EXCEPTION.code == code ||
                            OneSdkError.PARSE_JSON_EXCEPTION.code == code) {
                        code = 110;
                        message = "init失败";
                    } else {
                        // Raw service codes mapped to the caller's codes
                        switch (code) {
                            // 100005 and 100008 share one target, and 100013/100014 reuse the same
                            // message text but map to 113 instead of 102.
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
                result.put("code", code);
                result.put("message", message);
                // With org.json, putting a null result removes the key, so a CollectResult without
                // a result has no "result" entry.
                result.put("result", collectResult.result);
            } else {
                // A null CollectResult is reported as UNKNOWN_EXCEPTION, with no "result" entry.
                result.put("code", OneSdkError.UNKNOWN_EXCEPTION.code);
                result.put("message", OneSdkError.UNKNOWN_EXCEPTION.message);
            }
        } catch (Throwable e) {
            // A failure here returns whatever keys were already put, so callers must tolerate
            // missing "code" or "message".
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Bridges only openUrl to the given function, and a null function makes openUrl do nothing.
     * Customer-service requests from AccessSecurity are dropped.
     */
    public static void setClientAppFunction(IClientAppFunction clientAppFunction) {
        AccessSecurity.setDoorGodClientAppFunction(new IDoorGodClientAppFunction() {
            @Override
            public void openUrl(String s) {
                if (clientAppFunction != null) {
                    clientAppFunction.openUrl(s);
                }
            }

            @Override
            public void openCustomerService(JSONObject jsonObject) {
            }
        });
    }

    /**
     * Each value becomes its String.valueOf text, so a nested object becomes its JSON text.
     * JSONObject.NULL maps to null, and a null input or a failure during iteration returns null
     * instead of a map.
     */
    @Nullable
    public static Map<String, String> jsonToMap(@Nullable JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                map.put(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The card string goes through splitCardArray, and the host is the config's offline
     * environment when one is set. The outcome arrives only through the OneSdkCallbackAdapter
     * built here, never as a return value.
     */
    public static void launchOneSdkGod(@NonNull Context context, @NonNull SafetyGodConfig config,
                                       @NonNull SafetyGodCallBack oldCallback,
                                       @NonNull DegradeCallback degradeCallback) {
        try {
            SafetyGod.getLat();
        } catch (Throwable ignored) {
        }
        try {
            SafetyGod.getLng();
        } catch (Throwable ignored) {
        }
        OneSdkParam param = new OneSdkParam.ParamBuilder()
                .setOneId(config.getKeeperId())
                .setBizCode(config.getBizCode())
                .setToken(config.getToken())
                .setBizType(BIZ_TYPE.TYPE_GLOBAL_OCR)
                .setCardArray(splitCardArray(config.getCardArray()))
                .setHost(config.hasOffLineEnv() ? config.getOffLineEnv() : "https://api-sec.example")
                .setLocale(config.getLanguage())
                .build();
        AccessSecurity.startCollect(param, new OneSdkCallbackAdapter(config, oldCallback, degradeCallback));
    }

    /**
     * Stores into a static field, so the last call overrides the value for every user of this
     * class.
     */
    public static void setCallbackFunction(CallbackFunction callbackFunction) {
        OneSdkHelper.callbackFunction = callbackFunction;
    }

    /**
     * Receives the backup card from a degrade result; it may be null when the result had no
     * payload, or empty when the payload lacked the key.
     */
    public interface DegradeCallback {
        void onDegrade(String who);
    }

    /**
     * Adapts AccessSecurity's OneSdkCallback to the older SafetyGodCallBack, with degrade results
     * branched off to DegradeCallback.
     */
    public static class OneSdkCallbackAdapter implements OneSdkCallback {
        @Nullable
        private final SafetyGodCallBack callback;
        @NonNull
        private final SafetyGodConfig param;
        @Nullable
        final DegradeCallback mDegradeCallback;

        public OneSdkCallbackAdapter(@NonNull SafetyGodConfig param,
                                     @Nullable SafetyGodCallBack callback,
                                     @Nullable DegradeCallback degradeCallback) {
            this.param = param;
            this.callback = callback;
            mDegradeCallback = degradeCallback;
        }

        @Override
        public void onResult(@NonNull CollectResult collectResult) {
            // Example: a degrade result for cards "OCR" goes to onDegrade. For cards containing
            // CARD_EID with no backup card, it falls through and reaches the SafetyGodCallBack
            // with the raw DEGRADE code.
            if (OneSdkError.DEGRADE.code == collectResult.code) {
                // 降级追加的逻辑
                String cardArray = param.getCardArray();
                String backupCard = null;
                if (collectResult.result != null) {
                    backupCard = collectResult.result.optString(BACKUP_CARD);
                }
                // An EID request without a backup card is reported as a normal result
                if (cardArray == null || !cardArray.contains(CARD_EID)
                        || !TextUtils.isEmpty(backupCard)) {
                    if (mDegradeCallback != null) {
                        mDegradeCallback.onDegrade(backupCard);
                    }
                    return;
                }
            }
            // With no callback, a non-degrade result is not reported anywhere.
            if (callback != null) {
                SafetyGodResult result = new SafetyGodResult();
                JSONObject json = toResultJson(collectResult);
                // If a field is missing, the remaining setters are skipped, yet onCallBack still
                // runs with a partly filled result.
                try {
                    result.setReturnCode(json.getInt("code"));
                    result.setMessage(json.getString("message"));
                    // optJSONObject yields null when "result" is absent or not an object, and
                    // jsonToMap then returns null.
                    result.setJson(toMap(json.optJSONObject("result")));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                callback.onCallBack(result);
            }
        }
    }
}
