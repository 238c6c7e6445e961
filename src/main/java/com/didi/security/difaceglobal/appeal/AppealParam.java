/*
 * Holds the appeal request values: token, liveness and session ids, face photo path, name, ID
 * number, business code, country and oneId, plus optional ObAppeal text.
 */
package com.didi.security.difaceglobal.appeal;

import androidx.annotation.Keep;

import com.didi.security.difaceglobal.preguide.BaseParam;

@Keep
public class AppealParam extends BaseParam {
    public String biz_token;
    public String livenessId;
    public String faceSessionId;
    public String livenessPath; // 脸部照片file path


    public String name; // 姓名
    public String idCard; // 证件号
    public String bizCode;
    public String country;

    public String oneId;


    //eg:{"title":"我要起诉","content":"基本检测合格？描述语言 内容等","boldText":"强调语"}
    public boolean isObAppeal = false;
    public ObAppealText appealText = null;


}
