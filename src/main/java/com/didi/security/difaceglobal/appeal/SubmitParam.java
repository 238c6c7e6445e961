/*
 * Request body fields for an appeal submission, built on the shared base parameters.
 */
package com.didi.security.difaceglobal.appeal;

import androidx.annotation.Keep;

import com.didi.security.difaceglobal.preguide.BaseParam;

@Keep
@SuppressWarnings("unused")
public class SubmitParam extends BaseParam {
    public int appealType;
    public int driverLicenseType;
    public String additionalDocType;
    public String faceSessionId;


}
