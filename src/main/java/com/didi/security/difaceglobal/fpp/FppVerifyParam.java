/*
 * Request fields that FppVerifyModel serializes to JSON before building the query and body maps.
 */
package com.didi.security.difaceglobal.fpp;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FppVerifyParam implements Serializable {

    public String sessionId;

    public String token;

    /**
     * 扩展字段
     */
    public String extra;



}
