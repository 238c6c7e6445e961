/*
 * Callback pair: success takes no arguments, failure receives an int and a string.
 */
package com.didi.global.fintech.service.cuenta;

public interface ISetPrimaryAccountCallback {

    void onSuccess();

    void onFailure(int i, String str);
}
