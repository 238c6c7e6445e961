/*
 * Stand-in for the NetEase Yidun captcha SDK (com.netease.nis.captcha, a vendor SDK no registry
 * serves): validate() shows a slider in a dialog over the configured activity. Sliding the thumb
 * to the end passes and hands the listener a new one-time token; letting go earlier is a failed
 * try, and after the allowed number of failed tries the captcha closes with an error. Closing the
 * dialog is the user's close (destroy() closes it without telling). Without a captcha id or an activity to show on, it reports an error.
 */
package com.netease.nis.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.widget.SeekBar;

import java.util.UUID;

public class Captcha {

    public enum CloseType {
        USER_CLOSE, VERIFY_SUCCESS_CLOSE, TIP_CLOSE
    }

    /** The error code of a captcha that cannot be shown or was failed too often. */
    public static final int ERROR_CODE = 501;

    private static final Captcha sInstance = new Captcha();

    private CaptchaConfiguration configuration;
    private Dialog dialog;

    public static Captcha getInstance() {
        return sInstance;
    }

    public void init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
    }

    public void validate() {
        final CaptchaConfiguration config = configuration;
        if (config == null || config.listener == null) {
            return;
        }
        if (config.captchaId == null || config.captchaId.isEmpty() || !(config.context instanceof Activity)) {
            config.listener.onError(ERROR_CODE, "captcha cannot be shown");
            return;
        }
        destroy();
        final Dialog shown = new Dialog(config.context);
        final SeekBar slider = new SeekBar(config.context);
        slider.setMax(100);
        final int[] failures = {0};
        final boolean[] ended = {false};
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    ended[0] = true;
                    shown.dismiss();
                    config.listener.onValidate("true", UUID.randomUUID().toString(), "", "2", "");
                    config.listener.onClose(CloseType.VERIFY_SUCCESS_CLOSE);
                } else if (++failures[0] >= config.failedMaxRetryCount) {
                    ended[0] = true;
                    shown.dismiss();
                    config.listener.onError(ERROR_CODE, "too many failed tries");
                } else {
                    seekBar.setProgress(0);
                }
            }
        });
        shown.setContentView(slider);
        shown.setCanceledOnTouchOutside(config.touchOutsideDisappear);
        shown.setOnDismissListener(d -> {
            if (!ended[0] && dialog == shown) {
                config.listener.onClose(CloseType.USER_CLOSE);
            }
        });
        dialog = shown;
        shown.show();
        config.listener.onCaptchaShow();
    }

    public void destroy() {
        Dialog shown = dialog;
        dialog = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }
}
