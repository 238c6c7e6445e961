/*
 * Hands a service call's result, possibly null, back to the caller.
 */
package com.didi.global.wallet.service.callback;

import androidx.annotation.Nullable;

public interface IServiceResultCallback<Result> {
    void onResult(@Nullable Result result);
}
