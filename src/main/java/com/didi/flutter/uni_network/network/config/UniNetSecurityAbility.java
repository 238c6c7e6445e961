/*
 * Initialises the security SDK with a callback object whose getters read phone, token and uid from
 * UniNetworkFlutterConfigHelper on every call, so credentials stored after init are still served.
 * Any exception from SecurityWrapper.doInit is caught and printed, so the HTTP client init that
 * follows in the listener still runs.
 */
package com.didi.flutter.uni_network.network.config;

import com.didi.flutter.uni_network.UniNetworkPlugin;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.security.wireless.adapter.ISecurityInfo;
import com.didi.security.wireless.adapter.SecurityWrapper;
import com.didi.unifoundation.core.uni_foundation_core_manager.init.UniCommonConfigModel;

/**
 *  加解密能力提供
 */
public final class UniNetSecurityAbility {

	public static final Logger logger = LoggerFactory.getLogger("NetSecurityAbility");


	/**
	 * 加解密能力初始化
	 */
	public static void init() {
		try {
			final UniNetworkFlutterConfigHelper instance = UniNetworkFlutterConfigHelper.getInstance();
			SecurityWrapper.doInit(UniNetworkPlugin.sContext,
					new ISecurityInfo() {
						@Override
						public String getPhone() {
							UniCommonConfigModel commonConfigModel = instance.getCommonConfigModel();
							if (commonConfigModel != null) {
								return commonConfigModel.getPhone();
							}
							return "";
						}

						@Override
						public String getTicket() {
							// The ticket handed to the security SDK is the token field of the
							// common config.
							UniCommonConfigModel commonConfigModel = instance.getCommonConfigModel();
							if (commonConfigModel != null) {
								return commonConfigModel.getToken();
							}
							return "";
						}

						@Override
						public String getUid() {
							UniCommonConfigModel commonConfigModel = instance.getCommonConfigModel();
							if (commonConfigModel != null) {
								return commonConfigModel.getUid();
							}
							return "";
						}

						@Override
						public void onInit(int code) {
							// Every init code is logged at error level, whatever its value.
							getLogger().error("Security SDK init code " + code);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Logger getLogger() {
		return logger;
	}
}
