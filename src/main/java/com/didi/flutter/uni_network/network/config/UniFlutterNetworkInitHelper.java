/*
 * Configures the NetEngine singleton of the DidiHttpClient stack from the network config held in
 * UniNetworkFlutterConfigHelper. init sets the terminal tag, a push adapter, an Apollo toggle
 * bridge, an Omega event bridge, a statistics callback and an external param getter. HttpDNS setup
 * waits until Apollo reports that its cache is loaded. The param getter and the DNS listener read
 * the helper when they run, not at init, so later config updates reach them. SignInterceptorGetter
 * gives the HttpDNS client a signing interceptor found through ServiceLoader, or a pass-through
 * one if none is found.
 */
package com.didi.flutter.uni_network.network.config;

import android.text.TextUtils;

import com.didi.flutter.uni_network.UniNetworkPlugin;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.TransAdapter;
import com.didi.security.wireless.adapter.SignInterceptor;
import com.didi.unifoundation.core.uni_foundation_core_manager.init.UniCommonConfigModel;
import com.didi.unifoundation.core.uni_foundation_core_manager.network.UniNetworkConfigModel;
import com.didi.unifoundation.core.uni_foundation_core_manager.network.UniNetworkExternalModel;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.util.Converter;
import com.didichuxing.foundation.util.TypeResolver;
import com.didichuxing.mas.sdk.quality.init.MASSDK;
import com.didichuxing.omega.sdk.Omega;

import didihttp.DidiHttpClient;
import didihttp.Interceptor;
import didihttp.Response;
import didihttp.StatisticalCallback;
import didihttp.StatisticalContext;

import didihttpdns.HttpDnsManager;
import didihttpdns.model.DnsParam;
import didihttpdns.security.InterceptorGetter;
import didihttpdns.security.SigGenerator;

import didinet.ApolloAPI;
import didinet.NetEngine;
import didinet.OmegaAPI;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * DIDIHttpClient 网络库初始化入口
 */
public final class UniFlutterNetworkInitHelper {

	public static final Logger logger = LoggerFactory.getLogger("UniFlutterNetworkInitHelper");


	public static void init() {
		logger.info("init network");
		final NetEngine inst = NetEngine.getInstance();
		final UniNetworkConfigModel networkConfigModel = UniNetworkFlutterConfigHelper.getInstance().getNetworkConfigModel();
		if (networkConfigModel == null) {
			return;
		}

		String androidEnableLongLinkApolloName = networkConfigModel.getAndroidEnableLongLinkApolloName();
		if (!TextUtils.isEmpty(androidEnableLongLinkApolloName)) {
			// The tag is set only when the config names a long-link Apollo key; an empty or null
			// name leaves the engine's tag as it was.
			inst.setTerminalTag(androidEnableLongLinkApolloName);
		}
		// mPushAPI: 推送相关能力初始化
		inst.setPushAPI(new TransAdapter());
		// mApolloAPI: apollo 开关相关能力初始化
		inst.setApolloAPI(new ApolloAPI() {
			@Override
			public Toggle getToggle(String key, boolean defaultValue) {
				return null;
			}

			@Override
			public Toggle getToggle(String key) {
				// Adapts the Apollo toggle to NetEngine's Toggle. A missing toggle maps to
				// Toggle.NONE and a missing experiment to Experiment.NONE, so this overload never
				// returns null.
				final IToggle toggle = Apollo.getToggle(key);
				if (toggle == null) {
					return Toggle.NONE;
				}
				return new Toggle() {
					@Override
					public boolean allow() {
						return toggle.allow();
					}

					@Override
					public Experiment getExperiment() {
						final IExperiment experiment = toggle.getExperiment();
						if (experiment == null) {
							return Experiment.NONE;
						}
						return new Experiment() {
							@Override
							public <T> T getParam(String paramName, T defaultValue) {
								return experiment.getParam(paramName, defaultValue);
							}

							@Override
							public String getTestKey() {
								return experiment.getTestKey();
							}
						};
					}

					@Override
					public Integer getLogRate() {
						return toggle.getLogRate();
					}

					@Override
					public String getName() {
						return toggle.getName();
					}
				};
			}
		});

		inst.setOmegaAPI(new OmegaAPI() {
			@Override
			public void trackEvent(String event) {
				Omega.trackEvent(event);
			}

			@Override
			public void trackEvent(String event, String opt) {
				Omega.trackEvent(event, opt);
			}

			@Override
			public void trackEvent(String event, String opt, Map param) {
				Omega.trackEvent(event, opt, param);
			}
		});
		inst.addStatisticalCallback(new StatisticalCallback() {
			@Override
			public void onStatisticalDataCallback(StatisticalContext statisticalContext) {
				Map<String, Object> models = new HashMap<>();
				// Each finished call adds its URL; the context then adds its own data to the same
				// map before the map is passed to MASSDK.
				models.put("url", statisticalContext.getCall().request().url().toString());
				statisticalContext.addDataToOmega(models);
				MASSDK.trackHttpTransactionEvent(models);
			}
		});
		// The engine calls this each time it needs params, so the city id, app state and flow tag
		// come from whatever config the helper holds at that moment.
		inst.setParamGetter(new NetEngine.ExternalParamGetter() {
			@Override
			public NetEngine.ExternalParam onGetExternalParam() {
				final NetEngine.ExternalParam externalParam = new NetEngine.ExternalParam();

				final UniCommonConfigModel commonConfigModel = UniNetworkFlutterConfigHelper.getInstance().getCommonConfigModel();
				if (commonConfigModel != null) {
					externalParam.setCityId((int) commonConfigModel.getCityId());
				}

				final UniNetworkConfigModel configModel = UniNetworkFlutterConfigHelper.getInstance().getNetworkConfigModel();
				if (configModel != null && configModel.getAndroidExternalParamModel() != null) {
					UniNetworkExternalModel externalModel = configModel.getAndroidExternalParamModel();
					externalParam.setAppState((int) externalModel.getAppState());
					externalParam.setFlowTag((int) externalModel.getFlowTag());
				}
				return externalParam;
			}
		});
		// HttpDNS is set up only after Apollo reports that its cache is loaded, using the config
		// read at that moment; the DnsParam carries the Apollo name, the DNS URL and the backup
		// host names.
		Apollo.addCacheLoadedListener(new OnCacheLoadedListener() {
			@Override
			public void onCacheAlreadyLoaded() {
				final UniNetworkConfigModel configModel = UniNetworkFlutterConfigHelper.getInstance().getNetworkConfigModel();
				if (configModel == null) {
					return;
				}
				DnsParam dnsParam = new DnsParam();
				dnsParam.apolloName = configModel.getAndroidHttpDNSApolloName();
				dnsParam.requestHttpDnsUrl = configModel.getHttpDnsUrl();
				dnsParam.hostNames = configModel.getHttpDnsHostBackupList();
				HttpDnsManager.getInstance().init(UniNetworkPlugin.sContext, dnsParam, new SigGenerator() {
					@Override
					public String genSig(Map<String, String> map) {
						return null;
					}
				}, new SignInterceptorGetter());
			}
		});
	}

	/**
	 * Passed to HttpDnsManager so its client gets a signing interceptor. get scans the Converter
	 * services for one that converts RpcInterceptor<HttpRpcRequest, HttpRpcResponse> to
	 * Interceptor and uses it to wrap a new SignInterceptor.
	 */
	public static class SignInterceptorGetter implements InterceptorGetter {
		/**
		 * Loaded once per getter instance; get iterates over it on every call.
		 */
		final ServiceLoader<Converter> mConverters = ServiceLoader.load(Converter.class);
		/**
		 * The anonymous Converter lets TypeResolver read its generic superclass argument, giving
		 * the RpcInterceptor<HttpRpcRequest, HttpRpcResponse> type that is compared with each
		 * converter's origin type.
		 */
		final Type mRpcInterceptorType = TypeResolver.getSuperclassTypeParameter(new Converter<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>, Interceptor>() {
			@Override
			public Interceptor convert(RpcInterceptor<HttpRpcRequest, HttpRpcResponse> request, Object... extras) {
				return null;
			}
		});
		/**
		 * This fallback is used when no converter matches; it forwards the request unchanged.
		 */
		final Interceptor mEmptyInterceptor = new Interceptor() {
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				return chain.proceed(chain.request());
			}
		};

		private SignInterceptorGetter() {
		}

		@Override
		public Interceptor get(DidiHttpClient didiHttpClient) {
			for (Converter<?, ?> converter : mConverters) {
				if (mRpcInterceptorType.equals(converter.getOriginType())
						&& Interceptor.class.equals(converter.getTargetType())) {
					// The first matching converter wins, and the client is passed to convert as an
					// extra argument.
					return ((Converter<SignInterceptor, Interceptor>) converter).convert(new SignInterceptor(), didiHttpClient);
				}
			}
			return mEmptyInterceptor;
		}
	}
}
