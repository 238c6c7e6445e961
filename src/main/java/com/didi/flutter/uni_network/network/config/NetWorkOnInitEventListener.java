/*
 * Handles foundation SDK init events. Only for the NetWork type with a UniNetworkConfigModel does
 * it store the common and network config in UniNetworkFlutterConfigHelper and then start security
 * and the HTTP client, and only then does it return true.
 */
package com.didi.flutter.uni_network.network.config;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.unifoundation.core.uni_foundation_core_manager.UniFoundationConfigStorage;
import com.didi.unifoundation.core.uni_foundation_core_manager.common.SDKType;
import com.didi.unifoundation.core.uni_foundation_core_manager.common.listener.OnInitEventListener;
import com.didi.unifoundation.core.uni_foundation_core_manager.init.UniCommonConfigModel;
import com.didi.unifoundation.core.uni_foundation_core_manager.network.UniNetworkConfigModel;
import com.didi.unifoundation.core.uni_foundation_core_manager.uniapi.UniModel;

/**
 * 网络基础库初始化监听器
 */
public class NetWorkOnInitEventListener implements OnInitEventListener {

	public final Logger logger = LoggerFactory.getLogger("NetWorkOnInitEventListener");

	@Override
	public boolean initSDK(SDKType type, UniModel model) {
		logger.info("network initSDK");
		if (SDKType.NetWork.equals(type) && model instanceof UniNetworkConfigModel) {
			// 补充 CommonConfigModel，有的需要 CommonConfigModel 的信息
			UniCommonConfigModel uniCommonConfigModel = UniFoundationConfigStorage.getInstance().getCommonConfigModel();
			if (uniCommonConfigModel != null) {
				UniNetworkFlutterConfigHelper.getInstance().setCommonConfigModel(uniCommonConfigModel);
			}

			// This must come before UniFlutterNetworkInitHelper.init, which reads the network
			// config from the helper for its Apollo names, DNS URL and host list.
			UniNetworkFlutterConfigHelper.getInstance().setNetworkConfigModel((UniNetworkConfigModel) model);
			// 加解密能力初始化，这个需要先初始化
			UniNetSecurityAbility.init();
			// DIDIHttpClient 网络库的初始化
			UniFlutterNetworkInitHelper.init();
			return true;
		}
		return false;
	}
}
