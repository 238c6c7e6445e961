/*
 * Hears the outcome of MembershipConcurrentLoader.updatePaymentMethod: the recommended method for
 * the chosen one (which may be null), or the request's failure.
 */
package com.didi.soda.home.floating;

import com.didi.soda.customer.foundation.rpc.entity.membership.RecommendPaymentMethodEntity;
import com.didi.soda.customer.foundation.rpc.net.SFRpcException;

public interface PaymentChangeListener {

    void onPaymentChangeFailure(SFRpcException ex);

    void onPaymentChangeSuccess(RecommendPaymentMethodEntity entity);
}
