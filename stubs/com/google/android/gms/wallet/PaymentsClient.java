/*
 * Stands in for Google Pay's PaymentsClient (play-services-wallet, not served by a registry here).
 * As a billing service's stand-in it has no Google Pay behind it: isReadyToPay answers false (Google
 * Pay is not available on this device) and loadPaymentData fails, so nothing is ever paid.
 */
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PaymentsClient {

    private final int environment;

    PaymentsClient(int environment) {
        this.environment = environment;
    }

    public int getEnvironment() {
        return environment;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(false);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
