/*
 * Holds a button's label together with the debounced click listener to run for it; both fields are
 * public and stay null when built empty.
 */
package com.didi.global.globalone.callback;

public class GOBtnTextAndCallback { // 按钮和回调集合

    public String text;
    public GOOnDebounceClickListener listener;

    public GOBtnTextAndCallback(String text, GOOnDebounceClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public GOOnDebounceClickListener getListener() {
        return listener;
    }

    public String getText() {
        return text;
    }

    public GOBtnTextAndCallback() {
    }

}
