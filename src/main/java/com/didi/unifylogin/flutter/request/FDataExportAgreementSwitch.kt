/*
 * Replies true only when the location country is exactly "CN" and a data-export law URL is
 * configured, telling Dart whether to show that agreement checkbox; a null country gives false.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context
import android.text.TextUtils

import com.didi.unifylogin.api.LoginPreferredConfig

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FDataExportAgreementSwitch(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {

    override fun request() {
        // 只有中国的用户展示数据出境协议勾选框
        val countryId = LoginPreferredConfig.getLocationCountry()
        val countryIsCN = null != countryId && countryId == "CN"
        resultSuccess(!TextUtils.isEmpty(LoginPreferredConfig.dataExportLawUrl) && countryIsCN)
    }
}
