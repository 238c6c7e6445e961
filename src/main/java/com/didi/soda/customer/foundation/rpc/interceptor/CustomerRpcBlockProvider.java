/*
 * The app's settings for RpcBlockInterceptorRabbit, from the remote toggle "soda_rpc_block_596":
 * on while the toggle allows it; its params limit_time and random_time (seconds; 10 and 5 when
 * absent) give the window in which a URL that answered 596 is not asked again, black_list
 * (comma-separated URL keywords) the URLs that are never blocked, error_msg the message of the
 * synthetic answer. 596, 501 and blocked calls go to tracking with their URL.
 */
package com.didi.soda.customer.foundation.rpc.interceptor;

import com.didi.foundation.sdk.net.interceptor.RpcBlockInterface;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.Collections;

@ServiceProvider(RpcBlockInterface.class)
public class CustomerRpcBlockProvider implements RpcBlockInterface {

    private static final String TOGGLE = "soda_rpc_block_596";

    private static IExperiment params() {
        return Apollo.getToggle(TOGGLE).getExperiment();
    }

    @Override
    public boolean toggle() {
        IToggle toggle = Apollo.getToggle(TOGGLE);
        return toggle.allow();
    }

    @Override
    public int getLimitTime() {
        return params().getIntParam("limit_time", 10);
    }

    @Override
    public int getLimitRandomTime() {
        return params().getIntParam("random_time", 5);
    }

    @Override
    public ArrayList<String> getBlackList() {
        ArrayList<String> keywords = new ArrayList<>();
        for (String keyword : params().getStringParam("black_list", "").split(",")) {
            if (!keyword.trim().isEmpty()) {
                keywords.add(keyword.trim());
            }
        }
        return keywords;
    }

    @Override
    public String getErrorMsg() {
        return params().getStringParam("error_msg", "");
    }

    @Override
    public void tracker596Error(String url) {
        Omega.trackEvent("tech_rpc_block_596", Collections.singletonMap("url", url));
    }

    @Override
    public void tracker501Error(String url) {
        Omega.trackEvent("tech_rpc_block_501", Collections.singletonMap("url", url));
    }

    @Override
    public void trackerBlock(String url) {
        Omega.trackEvent("tech_rpc_block_intercept", Collections.singletonMap("url", url));
    }
}
