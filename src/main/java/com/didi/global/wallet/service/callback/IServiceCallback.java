package com.didi.global.wallet.service.callback;

/**
 * A notice with no payload: a service calls it when its step (share done, payment failed, ...)
 * happens.
 */
public interface IServiceCallback {
    void onCallback();
}
