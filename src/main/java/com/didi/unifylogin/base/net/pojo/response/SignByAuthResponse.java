/*
 * The answer to a sign-in with another service's token: a sign-in like any other.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class SignByAuthResponse extends BaseLoginSuccessResponse {
}
