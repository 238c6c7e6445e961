/*
 * The answer to a request for a verification code: the code type the server sent and the
 * prompt to show about where it went, and whether it can also be read out by a voice call.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class CodeMtResponse extends BaseResponse {

    public int code_type;

    public String prompt;

    @com.google.gson.annotations.SerializedName("voice_support")
    public boolean voiceSupport;
}
