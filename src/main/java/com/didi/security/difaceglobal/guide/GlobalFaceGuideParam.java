/*
 * Holds the parameters for the face guide request. It extends BaseParam with data, model and SDK
 * versions, a session id and a biz code. All of these are public fields with plain getters, so
 * callers can read and write them either way.
 */
package com.didi.security.difaceglobal.guide;

import androidx.annotation.Keep;

import com.didi.security.difaceglobal.preguide.BaseParam;

@Keep
public class GlobalFaceGuideParam extends BaseParam {

    public String data;

    public String modelVersion;

    public String sdkVersion;

    public String getSessionId() {
        return sessionId;
    }

    /**
     * The public field and its getter return the same value; nothing here checks that it is set or
     * non-empty.
     */
    public String sessionId;

    public int getBizCode() {
        return bizCode;
    }

    /**
     * Defaults to 0 when never assigned.
     */
    public int bizCode;

    public String getData() {
        return data;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * token is not declared in this class, so the value printed here comes from BaseParam.
     */
    @Override
    public String toString() {
        return "GuideParam{" +
                "sessionId" + sessionId +
                "'token='" + token + '\'' +
                ", bizCode=" + bizCode + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", data='" + data + '\'' +
                ", modelVersion='" + modelVersion + '\'' +
                '}';
    }


}
