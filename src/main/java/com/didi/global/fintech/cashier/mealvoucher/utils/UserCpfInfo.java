/*
 * Stores a cpf string and hands it, with the caller's content, to
 * LianLianEncryptUtils.encryptWithAES.
 */
package com.didi.global.fintech.cashier.mealvoucher.utils;

import android.text.TextUtils;

import com.didi.payment.creditcard.base.encryption.LianLianEncryptUtils;

public class UserCpfInfo {

    private String cpf;

    public UserCpfInfo() {
        cpf = "";
    }

    public String encryptWithAES(String content) {
        // A null cpf, possible after setCpf(null), is sent as an empty string.
        return LianLianEncryptUtils.encryptWithAES(!TextUtils.isEmpty(this.cpf) ? this.cpf : "", content);
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }
}
