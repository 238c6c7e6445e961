/*
 * Request model whose constructor serializes device and app details, read from WsgSecInfo and
 * OneSdkManager, into the dataJson string. token, bizCode, secretChange and oneId start null and
 * are left for the caller to fill. @Keep stops shrinking from removing or renaming the class and
 * its fields.
 */
package com.didi.security.globaltouchid.model;

import androidx.annotation.Keep;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.security.safecollector.WsgSecInfo;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class GlobalBiometricGuideParam {
    public String token;

    public String bizCode;

    /**
     * 采集参数，json格式。
     * dataJson: {sysVersion,sdkVersion,appVersion,channel,accessType,system,model,packageName,brand,ddfp}
     * sysVersion: 系统版本号
     * sdkVersion: SDK版本号
     * appVersion: APP版本号
     * channel: 渠道，固定为1
     * accessType: 操作类型，固定为SDK
     * system：Android
     * model: 手机型号
     * packageName: 包名
     * brand: 手机品牌
     * ddfp: customId
     */
    public String dataJson;
    public String secretChange;
    public String oneId;


    /**
     * Values are read once here, so dataJson describes the device at construction time. channel,
     * accessType and system are constants rather than read from the device.
     */
    public GlobalBiometricGuideParam() {
        JSONObject jsonVaule = new JSONObject();
        try {
            jsonVaule.put("sysVersion", WsgSecInfo.osVersion());
            jsonVaule.put("sdkVersion", OneSdkManager.getOneSdkVersion());
            jsonVaule.put("appVersion", WsgSecInfo.appVersionName());
            jsonVaule.put("channel", "1");
            jsonVaule.put("accessType", "SDK");
            jsonVaule.put("system", "Android");
            jsonVaule.put("model", WsgSecInfo.model());
            jsonVaule.put("packageName", WsgSecInfo.packageName());
            jsonVaule.put("brand", WsgSecInfo.brand());
            jsonVaule.put("ddfp", WsgSecInfo.customId());
            dataJson = jsonVaule.toString();
        } catch (JSONException e) {
            // On a JSONException the trace is printed and dataJson stays null, because the
            // toString assignment is never reached; it is never left holding a partial object.
            e.printStackTrace();
        }


    }
}
