/*
 * Stand-in for the NetEase Yidun captcha SDK (com.netease.nis.captcha, a vendor SDK no registry
 * serves): the settings of one captcha, made by its Builder.
 */
package com.netease.nis.captcha;

import android.content.Context;

/**
 * Holds the settings its Builder gathers for one captcha; useDefaultFallback, isShowLoading,
 * setRadius and setUiParams ignore their argument in this stub, while the vendor SDK's Builder
 * applies them to the captcha it builds.
 */
public class CaptchaConfiguration {

    public enum LangType {
        LANG_EN, LANG_ES_LA, LANG_PT_BR, LANG_JA, LANG_AR
    }

    final Context context;
    final String captchaId;
    final CaptchaListener listener;
    final boolean touchOutsideDisappear;
    final LangType langType;
    final int failedMaxRetryCount;

    private CaptchaConfiguration(Context context, Builder builder) {
        this.context = context;
        this.captchaId = builder.captchaId;
        this.listener = builder.listener;
        this.touchOutsideDisappear = builder.touchOutsideDisappear;
        this.langType = builder.langType;
        this.failedMaxRetryCount = builder.failedMaxRetryCount;
    }

    public static class Builder {
        private String captchaId;
        private CaptchaListener listener;
        private boolean touchOutsideDisappear = true;
        private LangType langType = LangType.LANG_EN;
        private int failedMaxRetryCount = 3;

        public Builder captchaId(String captchaId) {
            this.captchaId = captchaId;
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder touchOutsideDisappear(boolean disappear) {
            this.touchOutsideDisappear = disappear;
            return this;
        }

        public Builder languageType(LangType langType) {
            this.langType = langType;
            return this;
        }

        public Builder useDefaultFallback(boolean use) {
            return this;
        }

        public Builder failedMaxRetryCount(int count) {
            this.failedMaxRetryCount = count;
            return this;
        }

        public Builder isShowLoading(boolean show) {
            return this;
        }

        public Builder setRadius(int radius) {
            return this;
        }

        public Builder setUiParams(String uiParams) {
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(context, this);
        }
    }
}
