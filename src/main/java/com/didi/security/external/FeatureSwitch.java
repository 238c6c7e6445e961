/*
 * The SDK's own (old) manager, the "alvotia" vendor: keeps the business type, the account id and
 * a request token that refresh() renews, and records the scenes it has run in.
 */
package com.didi.security.external;

import android.app.Application;

import com.didi.security.external.config.bean.IncogniaConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

final class FeatureSwitch extends DeviceprintVendor {

    static final String NAME = "alvotia";
    static final int RESULT_OK = 200;
    static final int RESULT_NOT_INIT = 201;

    /**
     * Null until an account is set or after clearAccount; getStatus reports 1 or 0 for it.
     */
    volatile String accountId;
    private volatile WSGRiskDeviceprintGlobalBizType bizType;
    private volatile String requestToken;
    private volatile String lastScene;

    synchronized void init(Application application, WSGRiskDeviceprintGlobalBizType bizType) {
        this.bizType = bizType;
        // The token is made only on the first init; later inits keep it until refresh() is called.
        if (requestToken == null) {
            refresh();
        }
    }

    synchronized void refresh() {
        requestToken = UUID.randomUUID().toString();
    }

    String fetchRequestToken() {
        return requestToken;
    }

    synchronized int setAccountConfig(IncogniaConfig config) {
        // With no business type yet, the account is left as it is and 201 is returned.
        if (bizType == null) {
            return RESULT_NOT_INIT;
        }
        // The account id is only replaced when the config says so.
        if (config.isSetAccount()) {
            accountId = config.getAccountId();
        }
        return RESULT_OK;
    }

    void startAlvotia(Application application, IncogniaConfig config, WSGRiskDeviceprintGlobalBizType bizType, String scene) {
        // init runs only while no business type is set; the result of setAccountConfig is not
        // looked at.
        if (this.bizType == null) {
            init(application, bizType);
        }
        setAccountConfig(config);
        lastScene = scene;
    }

    @Override
    void applyScene(Application application, WSGRiskDeviceprintGlobalBizType bizType, String bizSource, VendorConfig config) {
        if (!config.enabled) {
            return;
        }
        IncogniaConfig account = new IncogniaConfig();
        account.setAccountId(accountId);
        // With the flag false, setAccountConfig leaves accountId as it is, so running a scene
        // never changes the account.
        account.setSetAccount(false);
        startAlvotia(application, account, bizType, bizSource);
    }

    @Override
    synchronized void clearAccount() {
        accountId = null;
    }

    @Override
    JSONObject getStatus() {
        JSONObject json = new JSONObject();
        try {
            // Each flag is 1 when the value is set and 0 otherwise; the scene is "" before any
            // scene has run.
            json.put("11", bizType == null ? 0 : 1);
            json.put("12", accountId == null ? 0 : 1);
            json.put("13", lastScene == null ? "" : lastScene);
        } catch (JSONException ignore) {
            // plain values
        }
        return json;
    }
}
