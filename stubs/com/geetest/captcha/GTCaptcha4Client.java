/*
 * Stand-in for the GeeTest captcha SDK (com.geetest.captcha, a vendor SDK no registry serves):
 * verifyWithCaptcha() shows a slider in a dialog over the activity. Sliding the thumb to the end
 * passes: the success listener gets true and the pass as JSON (captcha_id, lot_number,
 * pass_token, gen_time, captcha_output), new for each pass. Letting go earlier answers false and
 * puts the thumb back. Closing the dialog fails with code -14460 (the user's cancel); an activity
 * missing or no captcha id fails with -14401.
 */
package com.geetest.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.SeekBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GTCaptcha4Client {

    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public static final String CODE_USER_CANCEL = "-14460";
    public static final String CODE_NOT_SHOWN = "-14401";

    private final Context context;
    private String captchaId;
    private GTCaptcha4Config config;
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;
    private Dialog dialog;

    private GTCaptcha4Client(Context context) {
        this.context = context;
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client(context);
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        this.config = config;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        this.successListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    public void verifyWithCaptcha() {
        if (captchaId == null || captchaId.isEmpty() || !(context instanceof Activity)) {
            fail(CODE_NOT_SHOWN, "captcha cannot be shown");
            return;
        }
        final Dialog shown = new Dialog(context);
        final boolean[] passed = {false};
        SeekBar slider = new SeekBar(context);
        slider.setMax(100);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() < seekBar.getMax()) {
                    seekBar.setProgress(0);
                    if (successListener != null) {
                        successListener.onSuccess(false, "{}");
                    }
                    return;
                }
                passed[0] = true;
                shown.dismiss();
                if (successListener != null) {
                    successListener.onSuccess(true, pass());
                }
            }
        });
        shown.setContentView(slider);
        shown.setCanceledOnTouchOutside(config == null || config.canceledOnTouchOutside);
        shown.setOnDismissListener(d -> {
            if (!passed[0] && dialog == shown) {
                fail(CODE_USER_CANCEL, "user cancelled");
            }
        });
        dialog = shown;
        shown.show();
    }

    public void destroy() {
        Dialog shown = dialog;
        dialog = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }

    private String pass() {
        try {
            return new JSONObject()
                    .put("captcha_id", captchaId)
                    .put("lot_number", UUID.randomUUID().toString().replace("-", ""))
                    .put("pass_token", UUID.randomUUID().toString().replace("-", ""))
                    .put("gen_time", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("captcha_output", UUID.randomUUID().toString())
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private void fail(String code, String msg) {
        if (failureListener == null) {
            return;
        }
        try {
            failureListener.onFailure(new JSONObject().put("code", code).put("msg", msg).toString());
        } catch (JSONException e) {
            failureListener.onFailure("{}");
        }
    }
}
