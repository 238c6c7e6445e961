/*
 * Starts the long link (the push connection) for the Flutter pages with the stored configs: the
 * user of the common config and the server, role and app id of the long-link config.
 */
package com.didi.flutter.uni_network.longlink.config;

import android.content.Context;

import com.didi.foundation.sdk.liveconnection.Option;
import com.didi.sdk.push.PushClient;
import com.didi.unifoundation.core.uni_foundation_core_manager.init.UniCommonConfigModel;
import com.didi.unifoundation.core.uni_foundation_core_manager.longlink.UniLongLinkConfigModel;

public final class UniFlutterLongLinkInitHelper {

    private UniFlutterLongLinkInitHelper() {
    }

    public static void initLongLink(Context context) {
        if (context == null) {
            return;
        }
        UniCommonConfigModel common = UniLongLinkFlutterConfigHelper.getInstance().getCommonConfigModel();
        UniLongLinkConfigModel longLink = UniLongLinkFlutterConfigHelper.getInstance().getLongLinkConfigModel();
        Option option = new Option();
        option.setContext(context.getApplicationContext());
        option.setPhone(common.getPhone());
        option.setToken(common.getToken());
        option.setRole((int) longLink.role);
        option.setIp(longLink.ip);
        option.setPort((int) longLink.port);
        option.setAppId(longLink.appId);
        PushClient.getClient().init(option);
        PushClient.getClient().startPush();
    }
}
