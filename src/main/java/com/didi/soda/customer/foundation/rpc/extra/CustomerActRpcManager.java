/*
 * The membership calls of the home float and its purchase, over the soda API
 * (CustomerRpcService): the detail, the recommended payment method, the purchase check, the free
 * order and the cashier parameters.
 */
package com.didi.soda.customer.foundation.rpc.extra;

import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.CheckBuyMemberEntity;
import com.didi.soda.customer.foundation.rpc.entity.FintechParamEntity;
import com.didi.soda.customer.foundation.rpc.entity.membership.MembershipDetailEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;

/**
 * Hands each membership call of the home float and its purchase to CustomerRpcManagerProxy with
 * its arguments unchanged, so the results reach the caller's CustomerRpcCallback through the
 * proxy. The class keeps no state of its own, so its calls may come in any order.
 */
public final class CustomerActRpcManager {

    /**
     * Built once when the class loads; the private constructor keeps it the only instance.
     */
    private static final CustomerActRpcManager INSTANCE = new CustomerActRpcManager();

    private CustomerActRpcManager() {
    }

    public static CustomerActRpcManager getInstance() {
        return INSTANCE;
    }

    public void requestMembershipDetail(int noSubscribe, CustomerRpcCallback<MembershipDetailEntity> callback) {
        CustomerRpcManagerProxy.getInstance().requestMembershipDetail(noSubscribe, callback);
    }

    public void requestRecommendPaymentMethod(int channelId, String scenarioCode, int cardIndex, CustomerRpcCallback<Object> callback) {
        CustomerRpcManagerProxy.getInstance().requestRecommendPaymentMethod(channelId, scenarioCode, cardIndex, callback);
    }

    public void checkBuyMember(CustomerRpcCallback<CheckBuyMemberEntity> callback) {
        CustomerRpcManagerProxy.getInstance().checkBuyMember(callback);
    }

    /**
     * Forwards to the proxy's createMemberOrder. All six arguments are ints in the same order, so
     * swapping two here would still compile but send the wrong values.
     */
    public void createOrder(int saleId, int salesChannel, int canSubscribe, int channelId, int cardIndex, int source,
                            CustomerRpcCallback<Object> callback) {
        CustomerRpcManagerProxy.getInstance().createMemberOrder(saleId, salesChannel, canSubscribe, channelId, cardIndex, source, callback);
    }

    /**
     * The amount goes on as given; the proxy answers with FintechParamEntity, the cashier
     * parameters.
     */
    public void queryPayMethods(int amount, CustomerRpcCallback<FintechParamEntity> callback) {
        CustomerRpcManagerProxy.getInstance().queryPayMethods(amount, callback);
    }
}
