/*
 * The answer to checking a verification code; a code sign-in's carries the sign-in.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class VerifyCodeResponse extends BaseLoginSuccessResponse {
}
