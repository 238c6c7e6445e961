/*
 * Callback that receives a preheating success flag with its PreheatingResult.
 */
package com.didi.security.external;

import androidx.annotation.Keep;

@Keep
public interface IPreheatingListener {

    /**
     * 预热结果回调
     */
    void onResult(boolean result, PreheatingResult huaweiXml);
}
