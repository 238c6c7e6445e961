/*
 * Callback that receives a checkbox's new checked state as a boolean.
 */
package com.didi.global.globalone.callback;

public interface GOCheckboxListener {

    void onCheckedChanged(boolean isChecked);
}
