/*
 * The answer to checking a verification code.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class VerifyCodeResponse extends BaseResponse {
}
