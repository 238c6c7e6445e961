/*
 * Callback that receives the current text content of an input field.
 */
package com.didi.global.globalone.callback;

public interface GOEditListener {

    void onInput(String content);

}
