/*
 * Reads remote feature toggles through the Apollo SDK behind a lazily created singleton whose
 * getter is synchronized. Each boolean query fetches its toggle anew on every call and returns
 * whether it allows. The upload-parameter query starts from built-in defaults and overrides them
 * only when its toggle allows.
 */
package com.telvevan.common.tracesdk;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class ApolloProxy {
	private boolean enabled = false;
    private static ApolloProxy instance;

	private ApolloProxy() {
		
	}
	
	public synchronized static ApolloProxy getInstance(){
        if(instance == null){
            instance = new ApolloProxy();
        }
        return instance;
	}
	
	public boolean isGlobalCollectEnabled(){
		IToggle toggle = Apollo.getToggle("collectsdk_global_enabled");
		return toggle.allow();
	}
	
	public long[] requestUploadParams(){
		// Defaults by position: interval of one day in milliseconds (86,400,000), record amount
		// 1000, daily count 1,000,000. Callers read the array by these indexes.
		long ret[] = new long[]{86400000L, 1000L, 1000000L};
		
		IToggle toggle = Apollo.getToggle("collectsdk_upload_params");
		if (toggle.allow()) {
			IExperiment experiment = toggle.getExperiment();
			// Any exception while reading params is swallowed, so values already set are kept. For
			// example, if the second read throws, ret[0] holds the experiment value and ret[1] and
			// ret[2] keep their defaults.
			try {
				ret[0] = experiment.getParam("upload_threshold_interval", 86400000).intValue();
				ret[1] = experiment.getParam("upload_threshold_record_amount", 1000L).longValue();
				ret[2] = experiment.getParam("upload_threshold_count_per_day", 1000000L).longValue();
			} catch (Exception e) {
			}
		}
		
		LogHelper.slog("requestUploadParams interval="+ret[0]+" amount="+ret[1]+" daycount="+ret[2]);
		return ret;
	}

	public boolean isTraceGpsLimitProvider(){
		IToggle toggle = Apollo.getToggle("tracesdk_gps_limit_provider");
		return toggle.allow();
	}

	public boolean isCellRssiOptmAllowed(){
		IToggle toggle = Apollo.getToggle("locsdk_cell_rssi_optm");
		return toggle.allow();
	}

	public boolean uploadCellInfoNewWay(){
		IToggle toggle = Apollo.getToggle("locsdk_upload_cell_info_new_way");
		return toggle.allow();
	}
}
