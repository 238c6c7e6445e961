/*
 * The one CustomerRpcService of the app, made on first use against the soda API host. The host is
 * a placeholder (*.example): a run points it at a local server with the api.example.base setting
 * that the HTTP client reads.
 */
package com.didi.soda.customer.foundation.rpc;

import com.didi.soda.customer.app.GlobalContext;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

public final class CustomerRpcManagerProxy {

    static final String HOST = "https://soda-api.example";

    private static CustomerRpcService sService;

    private CustomerRpcManagerProxy() {
    }

    public static synchronized CustomerRpcService getInstance() {
        if (sService == null) {
            sService = new RpcServiceFactory(GlobalContext.getContext()).newRpcService(CustomerRpcService.class, HOST);
        }
        return sService;
    }
}
