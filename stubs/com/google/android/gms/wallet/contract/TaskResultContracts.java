/*
 * Stands in for Google Pay's TaskResultContracts (play-services-wallet, not served by a registry
 * here). GetPaymentDataResult turns a finished loadPaymentData task into its ApiTaskResult without
 * opening any screen: success with its PaymentData, or the failed call's status code.
 */
package com.google.android.gms.wallet.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.PaymentData;

public final class TaskResultContracts {

    private TaskResultContracts() {
    }

    public static final class GetPaymentDataResult extends ActivityResultContract<Task<PaymentData>, ApiTaskResult<PaymentData>> {

        @Override
        public Intent createIntent(Context context, Task<PaymentData> input) {
            return new Intent();
        }

        @Override
        public SynchronousResult<ApiTaskResult<PaymentData>> getSynchronousResult(Context context, Task<PaymentData> input) {
            return new SynchronousResult<>(toResult(input));
        }

        @Override
        public ApiTaskResult<PaymentData> parseResult(int resultCode, Intent intent) {
            return new ApiTaskResult<>(null, new Status(CommonStatusCodes.CANCELED));
        }

        private static ApiTaskResult<PaymentData> toResult(Task<PaymentData> task) {
            if (task.isSuccessful()) {
                return new ApiTaskResult<>(task.getResult(), new Status(CommonStatusCodes.SUCCESS));
            }
            Exception e = task.getException();
            int code = e instanceof ApiException ? ((ApiException) e).getStatusCode() : CommonStatusCodes.INTERNAL_ERROR;
            return new ApiTaskResult<>(null, new Status(code));
        }
    }
}
