/*
 * A device-fingerprint vendor the SDK drives: it runs in a scene with that scene's settings,
 * clears the account it was given, and reports its status (keys merged into getSdkStatus).
 */
package com.didi.security.external;

import android.app.Application;

import org.json.JSONObject;

abstract class DeviceprintVendor {

    abstract void applyScene(Application application, WSGRiskDeviceprintGlobalBizType bizType, String bizSource, VendorConfig config);

    abstract void clearAccount();

    abstract JSONObject getStatus();
}
