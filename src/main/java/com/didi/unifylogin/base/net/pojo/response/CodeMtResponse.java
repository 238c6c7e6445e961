/*
 * The answer to a request for a verification code: the code type the server sent and the
 * prompt to show about where it went.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class CodeMtResponse extends BaseResponse {

    public int code_type;

    public String prompt;
}
