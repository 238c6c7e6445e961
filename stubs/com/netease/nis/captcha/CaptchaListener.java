/*
 * Stand-in for the NetEase Yidun captcha SDK (com.netease.nis.captcha, a vendor SDK no registry
 * serves): what the captcha tells its host.
 */
package com.netease.nis.captcha;

public interface CaptchaListener {

    void onCaptchaShow();

    /** A slide that reached the end: validate is the one-time token the host's server checks. */
    void onValidate(String result, String validate, String msg, String captchaType, String errorValidate);

    void onError(int code, String msg);

    void onClose(Captcha.CloseType closeType);
}
