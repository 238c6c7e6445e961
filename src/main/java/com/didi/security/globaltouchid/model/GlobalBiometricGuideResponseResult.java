/*
 * Response model that adds the processType and challengeFactor strings to the fields it inherits
 * from BaseInnerResult.
 */
package com.didi.security.globaltouchid.model;

import androidx.annotation.Keep;

import com.didichuxing.dfbasesdk.data.BaseInnerResult;

@Keep
public class GlobalBiometricGuideResponseResult extends BaseInnerResult {
    /**
     * 需要进行的生物认证流程
     */
    public String processType;
    public String challengeFactor;

}
