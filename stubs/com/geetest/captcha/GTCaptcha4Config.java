/*
 * Stand-in for the GeeTest captcha SDK (com.geetest.captcha, a vendor SDK no registry serves):
 * the settings of a captcha, made by its Builder.
 */
package com.geetest.captcha;

public class GTCaptcha4Config {

    final String language;
    final boolean canceledOnTouchOutside;

    private GTCaptcha4Config(Builder builder) {
        this.language = builder.language;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    public static class Builder {
        private String language;
        private boolean canceledOnTouchOutside = true;

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config(this);
        }
    }
}
