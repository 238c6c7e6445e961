/*
 * Subscribes a phone to the notice that shops serve the current address (the home page's "keep me
 * updated"). The callback gets whether the server took it; publish also tells SubscribeStateRepo,
 * for a subscription made away from the home card.
 */
package com.didi.soda.home.manager;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.repo.Action1;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;
import com.didi.soda.customer.foundation.rpc.net.SFRpcException;
import com.didi.soda.customer.foundation.util.ToastUtil;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.home.topgun.manager.SubscribeStateRepo;
import com.didi.soda.manager.CustomerManagerLoader;
import com.didi.soda.manager.base.ICustomerAddressManager;

public final class PolicyNotifyHelper {

    /**
     * Only a private constructor exists, so the class cannot be instantiated and serves only
     * through its static method.
     */
    private PolicyNotifyHelper() {
    }

    public static void requestSubscribe(ScopeContext scopeContext, String phone, String countryCode, int scene,
                                        boolean publish, Action1<Boolean> callback) {
        // Without a default address, or one without a poi, the request still goes out with an
        // empty poi id and city id 0.
        AddressEntity address = CustomerManagerLoader.getManager(ICustomerAddressManager.class).getDefaultAddress();
        String poiId = address == null || address.poi == null ? "" : address.poi.poiId;
        int cityId = address == null || address.poi == null ? 0 : address.poi.cityId;
        CustomerRpcManagerProxy.getInstance().subscribeNotify(phone, countryCode, scene, poiId, cityId,
                new CustomerRpcCallback<Object>() {
                    @Override
                    public void onRpcSuccess(Object response, long rid) {
                        // The repo is set before the callback runs, so anyone watching
                        // SubscribeStateRepo sees the subscription even when the caller then
                        // closes its page.
                        if (publish) {
                            RepoFactory.getRepo(SubscribeStateRepo.class).setValue(true);
                        }
                        callback.call(true);
                    }

                    @Override
                    public void onRpcFailure(SFRpcException exception) {
                        // A failure shows the server's message as an error toast, and the callback
                        // gets false; it gets true only from onRpcSuccess.
                        ToastUtil.showErrorToast(scopeContext, exception.getMessage());
                        callback.call(false);
                    }
                });
    }
}
