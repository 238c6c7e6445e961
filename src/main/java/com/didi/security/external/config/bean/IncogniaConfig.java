/*
 * Account settings handed to the device-fingerprint vendor: the account id, and whether it is to
 * be set at all (a null id with setAccount true clears the vendor's account).
 */
package com.didi.security.external.config.bean;

public class IncogniaConfig {

    private String accountId;
    private boolean setAccount;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isSetAccount() {
        return setAccount;
    }

    public void setSetAccount(boolean setAccount) {
        this.setAccount = setAccount;
    }
}
